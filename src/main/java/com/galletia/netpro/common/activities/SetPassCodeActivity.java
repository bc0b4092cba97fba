/*
 * Lets the user choose a four-character PIN and a login method, then hands off to the PIN login
 * screen. onCreate binds the views, hides the fingerprint option on devices without the hardware,
 * and registers the listeners. onClick validates the two PIN fields in a fixed order and calls
 * savePinAndContinue only when every check passes. That method writes the PIN and the selected
 * login method to SessionManager before finishing this screen. The text watchers only widen or
 * reset letter spacing as each field fills or empties.
 */
package com.galletia.netpro.common.activities;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;

public class SetPassCodeActivity extends AppCompatActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    EditText pinEditText, confirmPinEditText;
    Button submitButton;
    String pin = "", confirmPin = "";
    RadioGroup loginMethodGroup;
    RadioButton pinRadioButton, fingerprintRadioButton;
    /**
     * Holds the last method set by the radio listener or by savePinAndContinue; if neither radio
     * is checked when saving, this default "only_pin" is what gets stored.
     */
    String loginMethod = "only_pin";
    boolean useFingerprint = false;
    private SessionManager sessionManager;
    private String logTag = "SetPassCodeActivity";

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the radio group directly instead of relying on onCheckedChanged, because the
     * setChecked call in onCreate runs before the listener is registered and so never reaches it.
     */
    private void savePinAndContinue() {
        pin = pinEditText.getText().toString();
        // The PIN is stored before the login type, and both are written before the next screen is
        // started, so it finds them already saved.
        sessionManager.setPassCode(pin);
        if (loginMethodGroup.getCheckedRadioButtonId() == pinRadioButton.getId()) {
            useFingerprint = false;
            loginMethod = "only_pin";
        } else if (loginMethodGroup.getCheckedRadioButtonId() == fingerprintRadioButton.getId()) {
            useFingerprint = true;
            loginMethod = "pin_with_fingerprint";
        }
        sessionManager.setLoginType(loginMethod);
        showToast("Passcode set successfully");
        startActivity(new Intent(this,LoginWithPinActivity.class));
        // Finishing removes this screen from the back stack, so Back from the PIN login does not
        // return to PIN setup.
        finish();
    }

    /**
     * Keeps loginMethod in step with the user's selection; the value is only persisted later, in
     * savePinAndContinue.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getCheckedRadioButtonId() == pinRadioButton.getId()) {
            useFingerprint = false;
            loginMethod = "only_pin";
        } else if (group.getCheckedRadioButtonId() == fingerprintRadioButton.getId()) {
            useFingerprint = true;
            loginMethod = "pin_with_fingerprint";
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and only the first failure is shown, for example PIN "12" gives "Pin
        // must be of 4 digits", and PIN "1234" with an empty confirm field gives "Enter confirm
        // pin".
        if (v == submitButton) {
            String alertMsg = "";
            if (pinEditText.getText().toString().equals("")) {
                alertMsg = "Enter Pin";
            } else if (pinEditText.getText().toString().length() != 4) {
                alertMsg = "Pin must be of 4 digits";
            } else if (confirmPinEditText.getText().toString().equals("")) {
                alertMsg = "Enter confirm pin";
            } else if (!pinEditText.getText().toString().matches(confirmPinEditText.getText().toString())) {
                alertMsg = "Pin does not match";
            } else {
                savePinAndContinue();
                // Returning here skips the toast below, because savePinAndContinue already shows
                // its own success message.
                return;
            }
            showToast(alertMsg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_code);
        // sessionManager must be assigned before the submit listener is registered, since
        // savePinAndContinue uses it.
        sessionManager = SessionManager.getInstance(this);
        loginMethodGroup = (RadioGroup) findViewById(R.id.radio_login_method);
        pinRadioButton = (RadioButton) findViewById(R.id.radio_pin);
        fingerprintRadioButton = (RadioButton) findViewById(R.id.radio_fingerprint);
        pinEditText = (EditText) findViewById(R.id.pin_view);
        confirmPinEditText = (EditText) findViewById(R.id.confirm_pin_view);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setTypeface(AppHelper.getInstance().getAppTypeface(this));
        pinRadioButton.setTypeface(AppHelper.getInstance().getAppTypeface(this));
        fingerprintRadioButton.setTypeface(AppHelper.getInstance().getAppTypeface(this));

        // Below Android M the fingerprint option keeps whatever visibility the layout gives it,
        // because FingerprintManager is not available there.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            FingerprintManager fingerprintManager = (FingerprintManager)getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()){
                fingerprintRadioButton.setVisibility(View.VISIBLE);
            }else{
                fingerprintRadioButton.setVisibility(View.GONE);
                // Forcing the PIN option checked means that, with no fingerprint hardware, the
                // saved method is "only_pin".
                fingerprintRadioButton.setChecked(false);
                pinRadioButton.setChecked(true);
            }
        }
        submitButton.setOnClickListener(this);
        loginMethodGroup.setOnCheckedChangeListener(this);
        pinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setLetterSpacing exists only from Lollipop on, so older devices keep the default
                // spacing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // An empty text resets spacing to 0 and returns early, so the field shows
                    // normal spacing once cleared.
                    if (AppHelper.isEmptyOrNull(s.toString())) {
                        pinEditText.setLetterSpacing(0);
                        return;
                    }
                    if (s.length() > 0) {
                        // Any non-empty text gets spacing 2.5f, so the four characters appear
                        // spread out.
                        pinEditText.setLetterSpacing(2.5f);
                    } else {
                        pinEditText.setLetterSpacing(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Applies the same spacing rules to the confirm field so both entries look alike.
        confirmPinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (AppHelper.isEmptyOrNull(s.toString())) {
                        confirmPinEditText.setLetterSpacing(0);
                        return;
                    }
                    if (s.length() > 0) {
                        confirmPinEditText.setLetterSpacing(2.5f);
                    } else {
                        confirmPinEditText.setLetterSpacing(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
