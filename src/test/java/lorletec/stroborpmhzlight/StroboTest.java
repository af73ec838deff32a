package lorletec.stroborpmhzlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.camera2.CameraManager;
import android.widget.ImageButton;
import android.widget.TextView;

import lorletec.stroborpmhzlightfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class StroboTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = app.getSystemService(CameraManager.class);

    private Strobo start(boolean hasFlash) throws Exception {
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        return Robolectric.buildActivity(Strobo.class).setup().get();
    }

    private static String text(Strobo strobo, int id) {
        return ((TextView) strobo.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsLowestRateAndAsksForCamera() throws Exception {
        Strobo strobo = start(true);
        assertEquals("0.1", text(strobo, R.id.hzt));
        assertEquals("6.0", text(strobo, R.id.rpmt));
        assertEquals("6.0", text(strobo, R.id.entrada));
        assertNotEquals(Typeface.DEFAULT, ((TextView) strobo.findViewById(R.id.hzt)).getTypeface());
        assertEquals(R.drawable.botao_verde_des_60,
                shadowOf(((ImageButton) strobo.findViewById(R.id.but)).getDrawable()).getCreatedFromResId());
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(strobo).getLastRequestedPermission().requestedPermissions[0]);
    }
}
