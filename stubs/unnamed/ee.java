// Stand-in for the support library's alert dialog and its builder, which the app's code calls
// under these names. A framework AlertDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ee extends AlertDialog {

    ee(Context context) {
        super(context);
    }

    public void a(String message) {
        setMessage(message);
    }

    public void a(int whichButton, String text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    public static class a {
        private final Context context;

        public a(Context context) {
            this.context = context;
        }

        public ee b() {
            return new ee(context);
        }
    }
}
