// Stand-in for the support library's permission requests (ActivityCompat), which the app's code
// calls under this name. Android 6 and later ask the framework; before that, permissions are
// granted at install, so there is no rationale and nothing to request.
package unnamed;

import android.app.Activity;
import android.os.Build;

public class ac {

    public static boolean a(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
