// Stand-in for the support library's FragmentManager, over the framework's FragmentManager.
package android.support.v4.app;

/**
 * Wraps a framework manager; the library's class is abstract and fuller.
 */
public class FragmentManager {
    public final android.app.FragmentManager framework;

    public FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(framework.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) framework.findFragmentById(id);
    }

    public void popBackStack() {
        framework.popBackStack();
    }

    public void popBackStack(String name, int flags) {
        framework.popBackStack(name, flags);
    }
}
