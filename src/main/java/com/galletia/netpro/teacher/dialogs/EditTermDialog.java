/*
 * Edits a report term's name while showing its running year as fixed text. The values travel
 * through the arguments bundle into onCreate, and initViews makes the running-year row visible in
 * the shared layout and pre-fills both values. A click validates the new name, hides the keyboard
 * and sends only the name and term id. On status "1" the optional TermUpdateListener is told
 * through onTermUpdated before the dialog is dismissed, so the caller can refresh. onStart widens
 * the window to full screen width.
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

public class EditTermDialog extends DialogFragment implements View.OnClickListener,
		ResponseListener {
	RubikLight titleView;

	RubikLight runningYearLabel;

	RubikLight runningYearValue;

	RubikLight termNameLabel;

	RubikEditText termNameEdit;

	Button updateButton;

	private Context context;
	String termName = "";
	String termId = "";
	/**
	 * Shown only; it is never sent to the server and never edited.
	 */
	String runningYear = "";
	SessionManager prefs;
	TermUpdateListener listener;

	public EditTermDialog() {
		super();
	}

	/**
	 * Argument order is name, id, year, unlike the key order read back in onCreate(Bundle); callers must
	 * pass them in this order.
	 */
	public static EditTermDialog newInstance(String termName, String termId, String runningYear) {
		EditTermDialog dialog = new EditTermDialog();
		Bundle bundle = new Bundle();
		bundle.putString("termName", termName);
		bundle.putString("termId", termId);
		bundle.putString("runningYear", runningYear);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Only term_name and term_id are posted on top of the base form built from prefs; the running
	 * year does not go into the request.
	 */
	private void submitTerm() {
		FormBody body = AppHelper.newRequestBuilder(prefs)
				.add("term_name", termName)
				.add("term_id", termId)
				.build();
		new ApiRequest<BaseResponse>(this).sendRequest(context, "edit_report_term", body, "updateTerm",
				BaseResponse.class);


	}

	private void initViews(View view) {
		titleView = (RubikLight) view.findViewById(R.id.tv_title);
		runningYearLabel = (RubikLight) view.findViewById(R.id.label_running_year);
		runningYearValue = (RubikLight) view.findViewById(R.id.tv_running_year);
		termNameLabel = (RubikLight) view.findViewById(R.id.label_name);
		termNameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
		updateButton = (Button) view.findViewById(R.id.btn_update);
		prefs = SessionManager.getInstance(context);
		// Visibility is set to VISIBLE explicitly, because the same layout is used by the other
		// edit dialogs, which hide this row.
		runningYearLabel.setVisibility(View.VISIBLE);
		runningYearValue.setVisibility(View.VISIBLE);
		titleView.setText("Report Term");
		runningYearLabel.setText("Running Year");
		termNameLabel.setText("Term Name");
		runningYearValue.setText(runningYear);
		termNameEdit.setText(termName);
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
			termId = getArguments().getString("termId");
			termName = getArguments().getString("termName");
			runningYear = getArguments().getString("runningYear");
		}
	}

	public void setListener(TermUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object response) {
		Log.e("error calling api", response.toString());
	}

	@Override
	public void onSuccessMessage(Object response, String whichApi) {
		if (whichApi.equals("updateTerm")) {
			BaseResponse r = (BaseResponse) response;
			if (r.getStatus().equals("1")) {
				// The confirmation toast is shown before the listener call and the dismissal.
				onFailure2("Term name updated successfully");
				// The listener is set through setListener and cleared in onDetach(); it is only notified
				// when present.
				if (listener != null) {
					listener.onTermUpdated();
				}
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
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// safety check
		Dialog dialog = getDialog();
		// Sizing is skipped when there is no dialog window or the fragment is not attached.
		if (dialog == null || context == null) {
			return;
		}

		// retrieve display dimensions
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		// MATCH_PARENT width and WRAP_CONTENT height make the dialog span the screen width while
		// fitting its content vertically.
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);

	}

	@Override
	public void onClick(View view) {
		if (view == updateButton) {
			// Empty input sets an error on the field and stops before the keyboard is hidden or
			// submitTerm runs.
			termName = termNameEdit.getText().toString();
			if (TextUtils.isEmpty(termName)) {
				termNameEdit.setError("Enter Term Name");
				return;
			}
			AppHelper.hideSoftKeyboard(context);
			submitTerm();

		}
	}

	public interface TermUpdateListener {

		/**
		 * Called at most once per successful update, just before the dialog dismisses itself.
		 */
		void onTermUpdated();

	}
}
