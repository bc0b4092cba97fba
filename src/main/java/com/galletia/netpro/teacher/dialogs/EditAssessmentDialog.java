/*
 * Renames one assessment heading in a class and posts the new name to the server. classId, the
 * name and the id travel through the arguments bundle into onCreate. initViews reuses the shared
 * edit layout, hides its running-year row and pre-fills the name field. A click on the update
 * button reads and checks the name, then submitAssessment sends it. The reply arrives through the
 * ResponseListener callbacks: status "1" shows a confirmation toast and dismisses the dialog, and
 * status "0" shows the server message.
 */
package com.galletia.netpro.teacher.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ResponseListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

public class EditAssessmentDialog extends DialogFragment implements View.OnClickListener,
		ResponseListener {
	RubikLight titleView;

	RubikLight runningYearLabel;

	RubikLight runningYearValue;

	RubikLight nameLabel;

	RubikEditText nameEdit;

	Button updateButton;

	private Context context;

	/**
	 * The empty defaults hold only if no arguments bundle is set; Bundle.getString returns null
	 * for a missing key, which replaces them.
	 */
	private String assessmentName = "";
	private String assessmentId = "";
	private String classId = "";

	SessionManager prefs;

	public EditAssessmentDialog() {
		super();
	}

	/**
	 * Values travel in the arguments bundle rather than constructor parameters, so they are read
	 * back in onCreate(Bundle) and survive the dialog being recreated.
	 */
	public static DialogFragment newInstance(String classId, String assessmentName, String assessmentId) {
		EditAssessmentDialog dialog = new EditAssessmentDialog();
		Bundle bundle = new Bundle();
		bundle.putString("classId", classId);
		bundle.putString("assessmentName", assessmentName);
		bundle.putString("assessmentId", assessmentId);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * heading_id carries assessmentId, and assessment carries the text that onClick last stored.
	 * The tag "updateAssessment" must match the check in onSuccessMessage.
	 */
	private void submitAssessment() {
		FormBody body = AppHelper.newRequestBuilder(prefs)
				.add("class_id", classId)
				.add("heading_id", assessmentId)
				.add("assessment", assessmentName)
				.build();
		new ApiRequest<BaseResponse>(this).sendRequest(context, "edit_assessment", body, "updateAssessment",
				BaseResponse.class);


	}

	/**
	 * Must run after onAttach(Context) has stored the context, since prefs is taken from it here.
	 */
	private void initViews(View view) {
		titleView = (RubikLight) view.findViewById(R.id.tv_title);
		runningYearLabel = (RubikLight) view.findViewById(R.id.label_running_year);
		runningYearValue = (RubikLight) view.findViewById(R.id.tv_running_year);
		nameLabel = (RubikLight) view.findViewById(R.id.label_name);
		nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
		updateButton = (Button) view.findViewById(R.id.btn_update);
		prefs = SessionManager.getInstance(context);
		// set the title label
		titleView.setText("Assessment");

		// The shared dialog_edit_term layout includes a running-year row that only EditTermDialog
		// uses, so it is hidden here.
		runningYearLabel.setVisibility(View.GONE);
		runningYearValue.setVisibility(View.GONE);

		nameLabel.setText("Edit Assessment");
		nameEdit.setText(assessmentName);

		updateButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_edit_term, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			assessmentId = getArguments().getString("assessmentId");
			// assessmentName seeds the edit field; onClick later overwrites it with whatever the
			// user typed.
			assessmentName = getArguments().getString("assessmentName");
			classId = getArguments().getString("classId");
		}
	}

	@Override
	public void onSuccess(Object response) {
		Log.e("error calling api", response.toString());
	}

	@Override
	public void onSuccessMessage(Object response, String whichApi) {
		if (whichApi.equals("updateAssessment")) {
			BaseResponse r = (BaseResponse) response;
			if (r.getStatus().equals("1")) {
				// onFailure2 only shows a toast, so the success text is sent through it as well.
				onFailure2("Assessment updated successfully");
				dismiss();


			}else if(r.getStatus().equals("0")){
				onFailure2(r.getMessage());
			}

		}
	}

	@Override
	public void onFailure2(String error) {
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// safety check
		Dialog dialog = getDialog();
		if (dialog == null || context == null) {
			return;
		}

		// retrieve display dimensions
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		// Set dialog width and height as matching parent
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		// The window spans the full width, and its height follows the content.
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(layoutParams);

	}

	@Override
	public void onClick(View view) {
		if(view == updateButton){
			// The typed text is stored before the check so that submitAssessment sends the edited
			// name. An empty field only sets an error and sends nothing; text made only of spaces
			// passes, because TextUtils.isEmpty checks length only.
			assessmentName = nameEdit.getText().toString();
			if(TextUtils.isEmpty(assessmentName)){
				nameEdit.setError("Enter Assessment Name");
				return;
			}
			submitAssessment();
		}
	}


}
