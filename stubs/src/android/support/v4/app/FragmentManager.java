// Stand-in for the support library's FragmentManager, over the framework's FragmentManager.
package android.support.v4.app;

import android.support.v4.a.n;

public class FragmentManager extends n {

    public FragmentManager(android.app.FragmentManager framework) {
        super(framework);
    }

    public FragmentTransaction beginTransaction() {
        return a();
    }

    public Fragment findFragmentById(int id) {
        return a(id);
    }

    public void popBackStack() {
        framework.popBackStack();
    }

    public void popBackStack(String name, int flags) {
        framework.popBackStack(name, flags);
    }
}
