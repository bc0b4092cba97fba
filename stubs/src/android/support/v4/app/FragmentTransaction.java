// Stand-in for the support library's FragmentTransaction, over the framework's FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction framework;

    public FragmentTransaction(android.app.FragmentTransaction framework) {
        this.framework = framework;
    }

    /** add */
    public FragmentTransaction a(int containerId, Fragment fragment) {
        framework.add(containerId, fragment);
        return this;
    }

    public FragmentTransaction add(int containerId, Fragment fragment) {
        return a(containerId, fragment);
    }

    /** replace */
    public FragmentTransaction b(int containerId, Fragment fragment) {
        framework.replace(containerId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        return b(containerId, fragment);
    }

    public FragmentTransaction addToBackStack(String name) {
        framework.addToBackStack(name);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        framework.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    /** commit */
    public int b() {
        return framework.commit();
    }

    public int commit() {
        return b();
    }
}
