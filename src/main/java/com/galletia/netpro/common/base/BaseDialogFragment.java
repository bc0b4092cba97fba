/*
 * Base for dialogs that turns ResponseListener messages into toasts and adjusts its window when
 * shown. onCreateDialog changes the window while the dialog is being created, and onStart resizes
 * it each time the dialog becomes visible.
 */
package com.galletia.netpro.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.galletia.netpro.common.interfaces.ResponseListener;

public class BaseDialogFragment extends DialogFragment implements ResponseListener {

    /**
     * Transport failures from ApiRequest arrive here; unlike BaseActivity this only logs, so the
     * user sees nothing unless a subclass overrides it.
     */
    @Override
    public void onSuccess(Object object) {
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccessMessage(Object object, String s) {
    }

    @Override
    public void onFailure2(String s) {
        // getActivity is null once the fragment is detached, for example when a reply lands after
        // the dialog closed, so the toast is skipped then.
        if (this.getActivity() != null) {
            Toast.makeText(this.getActivity(), s, 0).show();
        }
    }

    public void onFailure(String s) { onFailure2(s); }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // requestFeature has to run before the window gets its content, which is why it is done
        // here while the dialog is still being created.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null && this.getActivity() != null) {
            // Size the dialog to 90% of the screen width
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // For a 1080 px wide display: (int)(0.9f * 1080) = 972 px, with any fraction truncated
            // toward zero.
            layoutParams.width = (int)(0.9f * ((float)widthPixels));
            layoutParams.height = -2;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
