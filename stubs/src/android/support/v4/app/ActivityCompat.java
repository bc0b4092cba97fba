// Stand-in for the support library's ActivityCompat, over the framework's permission calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Calls the API 23 framework method directly; below API 23 the library reports the result
     * itself.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
