/*
 * Base screen that turns every ResponseListener callback in an activity into a short toast, and
 * slides screens in from the right on start and out to the right on back. onSuccess, onFailure and
 * the message helpers all end in onFailure2.
 */
package com.galletia.netpro.common.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ResponseListener;

public class BaseActivity extends AppCompatActivity implements ResponseListener {

    // Called when a request fails: logs the error and shows it to the user
    @Override
    public void onSuccess(Object object) {
        Log.e("error calling api", object.toString());
        onFailure2(object.toString());
    }

    @Override
    public void onSuccessMessage(Object object, String s) {
    }

    @Override
    public void onFailure2(String s) {
        Toast.makeText(this, s, 0).show();
    }

    /**
     * These four helpers add nothing of their own: each forwards to onFailure2, so overriding
     * onFailure2 changes all of them at once.
     */
    public void onFailure(String s) { onFailure2(s); }
    public void showMessage(String s) { onFailure2(s); }
    public void showErrorMessage(String s) { onFailure2(s); }
    public void showError(String s) { onFailure2(s); }

    @Override
    public void finish() {
        super.finish();
    }

    protected void animateForward() {
        this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void animateBack() {
        this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition has to follow the navigation it animates; finish called
        // directly keeps the default animation, because only this back-press path applies
        // animateBack.
        this.animateBack();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.animateForward();
    }
}
