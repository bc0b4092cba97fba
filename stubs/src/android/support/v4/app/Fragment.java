// Stand-in for the support library's Fragment, built on the framework's android.app.Fragment.
package android.support.v4.app;

/**
 * The lifecycle, arguments, target and result calls are the framework fragment's own. The
 * framework's getActivity(), getFragmentManager() and getChildFragmentManager() are final and give
 * framework types, so the support-typed accessors the app also calls keep the shrunk names
 * n() (getActivity), p() (getFragmentManager) and q() (getChildFragmentManager).
 */
public class Fragment extends android.app.Fragment {

    /** getActivity, as the support library's FragmentActivity */
    public FragmentActivity n() {
        return (FragmentActivity) getActivity();
    }

    /** getFragmentManager, as the support library's FragmentManager */
    public FragmentManager p() {
        return getFragmentManager() == null ? null : new FragmentManager(getFragmentManager());
    }

    /** getChildFragmentManager, as the support library's FragmentManager */
    public FragmentManager q() {
        return new FragmentManager(getChildFragmentManager());
    }
}
