/*
 * Dialog that asks for an email and asks the server to send the account password there. It reuses
 * the shared add-term layout, relabelling its one field and button in bindViews; a click validates
 * the email, hides the keyboard and posts the request through ApiRequest with the dialog as
 * listener. The reply comes back tagged resetPassword to onSuccessMessage, which toasts the
 * outcome and closes the dialog on success.
 */
package com.galletia.netpro.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

public class ForgotPasswordFragment extends BaseDialogFragment implements View.OnClickListener {

    RubikEditText emailField;
    RubikLight messageLabel;
    LinearLayout container;
    private SessionManager session;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView; ApiRequest casts it
     * to Activity to post results back to the UI thread.
     */
    private Context context;
    private Button submitButton;
    /**
     * Holds the text read at the last click; resetPassword sends this value, not the live field
     * content.
     */
    String email = "";


    public static DialogFragment newInstance() {
        DialogFragment fragment = new ForgotPasswordFragment();
        return fragment;
    }

    private void resetPassword() {

        // The builder from getRequestBuilder is seeded from the session, and the email is added on
        // top of whatever it supplies.
        FormBody body = AppHelper.getRequestBuilder(session)
                .add("email", email)
                .build();

        ApiRequest request = new ApiRequest<>(this);
        request.sendRequest(this.context, "reset_password", body, "resetPassword", BaseResponse.class);

    }

    private void bindViews(View view) {
        this.container = (LinearLayout) view.findViewById(R.id.lin_parent);
        this.emailField = (RubikEditText) view.findViewById(R.id.edit_term);
        this.messageLabel = (RubikLight) view.findViewById(R.id.label_term);
        this.submitButton = (Button) view.findViewById(R.id.btn_add);
        messageLabel.setText("Your password will be sent to your email");
        session = SessionManager.getInstance(context);
        emailField.setHint("Enter Email");
        submitButton.setText("Send");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButton.setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_term, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String tag) {
        super.onSuccessMessage(object, tag);
        // Tags other than resetPassword are ignored, and a status other than "1" or "0" leaves the
        // dialog open without any message.
        if(tag.equals("resetPassword")){

            BaseResponse response = (BaseResponse) object;
            if (response.getStatus().equals("1")) {

                // onFailure2 is only the toast helper, so it carries the success text too; dismiss
                // follows so the dialog closes after the toast is queued.
                onFailure2("Password Sent to your email");
                dismiss();
            } else if (response.getStatus().equals("0")) {

                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String s) {
        super.onFailure2(s);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

        if (view == submitButton) {
            email = this.emailField.getText().toString();
            if(TextUtils.isEmpty(email)){

                // Validation stops at the first failure, empty first and then format, so only a
                // value passing both reaches the network.
                this.emailField.setError("Please Enter Email");
            }else if(!AppHelper.isValidEmail(email)){

                this.emailField.setError("Please Enter Valid Email");
            }else {

                AppHelper.forceHideSoftKeyboard(this.context);
                this.resetPassword();
            }
        }
    }

}
