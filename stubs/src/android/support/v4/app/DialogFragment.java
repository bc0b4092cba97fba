// Stand-in for the support library's DialogFragment: shows the fragment's view in a framework Dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.i;

public class DialogFragment extends i {
    private Dialog dialog;
    private boolean cancelable = true;
    private boolean dismissed;

    /** show */
    public void a(FragmentManager manager, String tag) {
        dismissed = false;
        manager.framework.beginTransaction().add(this, tag).commit();
    }

    public void show(FragmentManager manager, String tag) {
        a(manager, tag);
    }

    /** setCancelable */
    public void b(boolean flag) {
        cancelable = flag;
        if (dialog != null) dialog.setCancelable(flag);
    }

    public void setCancelable(boolean flag) {
        b(flag);
    }

    /** getDialog */
    public Dialog c() {
        return dialog;
    }

    /** dismiss: closes the dialog and removes the fragment */
    public void b() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void dismiss() {
        b();
    }

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** onStart, after the dialog is shown */
    public void f() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dialog = c(savedInstanceState);
        if (getView() != null) dialog.setContentView(getView());
        dialog.setCancelable(cancelable);
        dialog.setOwnerActivity(getActivity());
        dialog.setOnDismissListener(d -> b());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) dialog.show();
        f();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dismissed = true;
            dialog.dismiss();
            dialog = null;
        }
    }
}
