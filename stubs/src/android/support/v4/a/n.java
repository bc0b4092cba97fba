// Stand-in for the support library's FragmentManager (shrunk name n), over the framework's FragmentManager.
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class n {
    public final android.app.FragmentManager framework;

    protected n(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    /** beginTransaction */
    public FragmentTransaction a() {
        return new FragmentTransaction(framework.beginTransaction());
    }

    /** findFragmentById */
    public Fragment a(int id) {
        return (Fragment) framework.findFragmentById(id);
    }
}
