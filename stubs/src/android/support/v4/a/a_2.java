// Stand-in for the support library's ActivityCompat (shrunk name a), over the framework's permission calls.
package android.support.v4.a;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class a_2 extends ContextCompat {

    /** shouldShowRequestPermissionRationale */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** checkSelfPermission */
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
