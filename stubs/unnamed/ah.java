// Stand-in for the support library's permission check (ContextCompat.checkSelfPermission),
// which the app's code calls under this name. It asks the framework.
package unnamed;

import android.content.Context;
import android.os.Process;

public class ah {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
