/*
 * Lets a teacher see a homework submission's date, open its attachment when there is one, and
 * enter and save marks for it. newInstance packs the submission id, current marks, date and
 * attachment URL into arguments. onCreate unpacks them, and bindViews fills the views and hooks up
 * the clicks. Tapping save checks the input, stores it in marks and calls submitMarks, whose reply
 * reaches onSuccessMessage. On success, onSuccessMessage shows a toast through onFailure2 and
 * closes the dialog. onStart widens the window to full width each time the dialog starts.
 */
package com.galletia.netpro.teacher.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.interfaces.ResponseListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

/**
 * The same instance handles its own view clicks and also serves as the response listener passed to
 * ApiRequest.
 */
public class UpdateMarksDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener, ResponseListener {

    RubikLight submittedDateView;
    FontAwesome eyeIcon;
    RubikEditText marksInput;
    Button saveButton;
    LinearLayout eyeContainer;

    private String homeworkId;
    private String updatedDate;
    private String attachmentsUrl;
    /**
     * Starts as the marks passed in and is overwritten with the typed value just before each
     * submit.
     */
    private String marks;

    private Context context;
    private SessionManager session;

    public UpdateMarksDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    public static android.support.v4.app.DialogFragment newInstance(String homeworkId, String marks, String updatedDate, String attachmentsUrl) {
        android.support.v4.app.DialogFragment frag = new UpdateMarksDialog();
        Bundle args = new Bundle();
        args.putString("homeworkId", homeworkId);
        args.putString("marks", marks);
        args.putString("updatedDate", updatedDate);
        // This key's spelling must match the one read in onCreate; otherwise attachmentsUrl comes
        // back null and the eye row stays hidden.
        args.putString("attachementsUrl", attachmentsUrl);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Sends the submission id and the current marks field to home_work_marks_update. The
     * updateMarks tag is what onSuccessMessage matches.
     */
    private void submitMarks(){

        FormBody requestBody = AppHelper.createRequestBuilder(session)
                .add("hw_submission_id", homeworkId)
                .add("marks", marks)
                .build();
        new ApiRequest<>(UpdateMarksDialog.this).sendRequest(context, "home_work_marks_update", requestBody, "updateMarks", BaseResponse.class );
    }

    /**
     * Hands the URL to WebViewActivity as the file_url extra.
     */
    private void openAttachment(){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("file_url", attachmentsUrl);
        context.startActivity(intent);
    }

    private void bindViews(View view){
        submittedDateView = (RubikLight) view.findViewById(R.id.tv_submitted_date);
        eyeIcon = (FontAwesome) view.findViewById(R.id.fa_eye);
        marksInput = (RubikEditText) view.findViewById(R.id.edit_marks);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        eyeContainer = (LinearLayout) view.findViewById(R.id.lin_eye);
        session = SessionManager.getInstance(context);
        // The eye row and its click listener are enabled only for a non-empty URL, so
        // openAttachment is reachable only when a URL exists.
        if (!AppHelper.isEmptyOrNull(attachmentsUrl)){
            eyeContainer.setVisibility(View.VISIBLE);
            eyeIcon.setOnClickListener(this);
        }
        saveButton.setOnClickListener(this);
        submittedDateView.setText(updatedDate);
        // Prefills the input with the existing marks, so saving without editing resubmits the same
        // value.
        marksInput.setText(marks);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_update_marks, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            homeworkId = getArguments().getString("homeworkId");
            marks = getArguments().getString("marks");
            updatedDate = getArguments().getString("updatedDate");
            attachmentsUrl = getArguments().getString("attachementsUrl");
        }
    }

    @Override
    public void onSuccess(Object response) {
        // Replies routed here are only logged at error level and change no views.
        Log.e("error calling api", response.toString());
    }

    @Override
    public void onSuccessMessage(Object response, String apiType) {
        if(apiType.equals("updateMarks")) {
            BaseResponse submitResponse = (BaseResponse) response;

            // Status "1" shows a fixed success text and closes the dialog. Status "0" shows the
            // server message and keeps the dialog open. Any other status shows nothing.
            if (submitResponse.getStatus().equals("1")) {
                onFailure2("Marks Updated Successfully");
                dismiss();

            } else if (submitResponse.getStatus().equals("0")){
                String message = submitResponse.getMessage();
                onFailure2(message);
            }
        }
    }

    @Override
    public void onFailure2(String failureMessage) {
        // Every message, whether success or failure, ends up here as a short toast.
        Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. requestFeature must run before the window receives its content,
        // which is why it happens while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The cast below assumes the context saved in onAttach is an Activity.
        if (dialog != null && context != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // Full width, height fitted to content
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copying the current attributes first means only the width and height change.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        // The eye icon receives clicks only when its listener was set in bindViews.
        if (view == eyeIcon){
            openAttachment();
        }else if (view == saveButton){
            // An empty field only marks the input with an error and sends nothing. Otherwise the
            // typed text replaces marks and is sent; for example, typing 18 sends marks=18.
            if (AppHelper.isEmptyOrNull(marksInput.getText().toString())){
                marksInput.setError("Enter Marks");
            }else{
                marks = marksInput.getText().toString();
                submitMarks();
            }
        }
    }
}
