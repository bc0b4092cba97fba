// Stand-in for the support library's ActivityCompat.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.a.a_2;

public class ActivityCompat extends a_2 {

    public static int checkSelfPermission(Context context, String permission) {
        return b(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        a(activity, permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return a(activity, permission);
    }
}
