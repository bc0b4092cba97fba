// Stand-in for the support library's Fragment, built on the framework's android.app.Fragment.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework calls the real lifecycle names; each hands on to the shrunk hook the app may
 * override instead. Results and permission replies reach both spellings the same way.
 */
public class Fragment extends android.app.Fragment {
    private boolean inResult;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        e();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }

    // a(int, int, Intent) is also called directly (on a target fragment), so the two names call
    // each other once, whichever of them the app overrides.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (inResult) return;
        inResult = true;
        try {
            a(requestCode, resultCode, data);
        } finally {
            inResult = false;
        }
    }

    public void a(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** onAttach */
    public void a(Context context) {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated */
    public void d(Bundle savedInstanceState) {
    }

    /** onSaveInstanceState */
    public void e(Bundle outState) {
    }

    /** onDetach */
    public void e() {
    }

    /** onRequestPermissionsResult */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void e(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public Bundle j() {
        return getArguments();
    }

    public Fragment l() {
        return (Fragment) getTargetFragment();
    }

    public int m() {
        return getTargetRequestCode();
    }

    public FragmentActivity n() {
        return (FragmentActivity) getActivity();
    }

    public FragmentManager p() {
        return getFragmentManager() == null ? null : new FragmentManager(getFragmentManager());
    }

    public FragmentManager q() {
        return new FragmentManager(getChildFragmentManager());
    }

    public View t() {
        return getView();
    }
}
