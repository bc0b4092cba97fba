// Stand-in for the support library's FragmentActivity (shrunk name j), over android.app.Activity.
package android.support.v4.a;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class j extends Activity {

    /** getSupportFragmentManager */
    public FragmentManager f() {
        return new FragmentManager(getFragmentManager());
    }

    public FragmentManager getSupportFragmentManager() {
        return f();
    }
}
