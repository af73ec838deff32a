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
import android.widget.SeekBar;
import android.widget.TextView;

import lorletec.stroborpmhzlightfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StroboTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = app.getSystemService(CameraManager.class);

    private final AtomicInteger pulses = new AtomicInteger();

    /** Counts torch pulses; each switch takes about a millisecond, as a real torch does. */
    private final CameraManager.TorchCallback torch = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            if (enabled) {
                pulses.incrementAndGet();
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    private Strobo start(boolean hasFlash) throws Exception {
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        cameraManager.registerTorchCallback(torch, null);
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

    @Test
    public void calibrationPulsesFiftyTimesAndSetsTheSliderMax() throws Exception {
        Strobo strobo = start(true);
        pulses.set(0);
        strobo.findViewById(R.id.config).performClick();
        assertEquals(50, pulses.get());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        long mean = Long.parseLong(toast.substring(toast.lastIndexOf(' ') + 1));
        assertEquals((int) (1000000000 / mean) * 2500, ((SeekBar) strobo.findViewById(R.id.sk)).getMax());
    }
}
