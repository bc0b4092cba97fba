// Stand-in for the support library's DialogFragment: shows the fragment's view in a framework Dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private Dialog dialog;
    private boolean cancelable = true;
    private boolean dismissed;

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.framework.beginTransaction().add(this, tag).commit();
    }

    public void setCancelable(boolean flag) {
        cancelable = flag;
        if (dialog != null) dialog.setCancelable(flag);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** dismiss: closes the dialog and removes the fragment */
    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        // Only removes the fragment; the library also pops the back stack when the dialog was
        // shown through a back-stack transaction.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Default theme here; the library passes the fragment's theme.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dialog = onCreateDialog(savedInstanceState);
        if (getView() != null) dialog.setContentView(getView());
        dialog.setCancelable(cancelable);
        dialog.setOwnerActivity(getActivity());
        dialog.setOnDismissListener(d -> dismiss());
        super.onActivityCreated(savedInstanceState);
    }

    /** onStart: the dialog is shown here, so overrides calling super.onStart() first see it showing */
    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) dialog.show();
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
