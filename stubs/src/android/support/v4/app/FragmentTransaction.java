// Stand-in for the support library's FragmentTransaction, over the framework's FragmentTransaction.
package android.support.v4.app;

/**
 * Has no remove(), hide() or commitAllowingStateLoss(), which the library's transaction offers.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction framework;

    public FragmentTransaction(android.app.FragmentTransaction framework) {
        this.framework = framework;
    }

    public FragmentTransaction add(int containerId, Fragment fragment) {
        framework.add(containerId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        framework.replace(containerId, fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        framework.addToBackStack(name);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        framework.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public int commit() {
        return framework.commit();
    }
}
