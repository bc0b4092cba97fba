/*
 * Renames an assessment sub-category and closes on a successful reply. The id and name arrive
 * through the arguments bundle and are read in onCreate. initViews fills the shared edit layout
 * with the year row hidden. A click on update validates the typed name and calls
 * submitSubCategory. The reply from that request comes back to onSuccessMessage, which toasts the
 * outcome and dismisses the dialog on status "1". It follows the same flow as EditCategoryDialog,
 * but it does not hide the keyboard and does not clear its listener on detach.
 */
package com.galletia.netpro.teacher.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

public class EditSubCategoryDialog extends BaseDialogFragment implements View.OnClickListener {
	RubikLight titleView;

	RubikLight runningYearLabel;

	RubikLight runningYearValue;

	RubikLight nameLabel;

	RubikEditText nameEdit;

	Button updateButton;

	private Context context;

	private String subCategoryId = "";
	private String subCategoryName = "";
	private SubCategoryUpdateListener listener;
	SessionManager prefs;

	public EditSubCategoryDialog() {
		super();
	}

	/**
	 * Id and name travel in the arguments bundle and are read back in onCreate(Bundle).
	 */
	public static EditSubCategoryDialog newInstance(String subCategoryId, String subCategoryName) {
		EditSubCategoryDialog dialog = new EditSubCategoryDialog();
		Bundle bundle = new Bundle();
		bundle.putString("subCategoryId", subCategoryId);
		bundle.putString("subCategoryName", subCategoryName);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * The form keys are spelled differently, sub_category_id and subcategory_name; they are sent
	 * exactly as written. The tag "updateSubCategoryName" must match onSuccessMessage.
	 */
	private void submitSubCategory() {
		FormBody body = AppHelper.newRequestBuilder(prefs)
				.add("sub_category_id", subCategoryId)
				.add("subcategory_name", subCategoryName)
				.build();
		new ApiRequest<BaseResponse>(this).sendRequest(context, "edit_assessment_subcategories", body, "updateSubCategoryName",
				BaseResponse.class);


	}

	private void initViews(View view) {
		titleView = (RubikLight) view.findViewById(R.id.tv_title);
		runningYearLabel = (RubikLight) view.findViewById(R.id.label_running_year);
		runningYearValue = (RubikLight) view.findViewById(R.id.tv_running_year);
		nameLabel = (RubikLight) view.findViewById(R.id.label_name);
		nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
		updateButton = (Button) view.findViewById(R.id.btn_update);
		prefs = SessionManager.getInstance(context);
		// set the title label
		titleView.setText("SubCategory");

		// The running-year row of the shared layout is not used for sub-categories.
		runningYearLabel.setVisibility(View.GONE);
		runningYearValue.setVisibility(View.GONE);

		nameLabel.setText("Assessment SubCategory");
		nameEdit.setText(subCategoryName);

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
			subCategoryId = getArguments().getString("subCategoryId");
			subCategoryName = getArguments().getString("subCategoryName");
		}
	}

	public void setListener(SubCategoryUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object response) {
		Log.e("error calling api", response.toString());
	}

	@Override
	public void onSuccessMessage(Object response, String whichApi) {
		if (whichApi.equals("updateSubCategoryName")) {
			BaseResponse r = (BaseResponse) response;
			if (r.getStatus().equals("1")) {
				// Status "1" toasts the confirmation through onFailure2, which only shows a toast,
				// and then dismisses the dialog.
				onFailure2("SubCategory updated successfully");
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
	public void onClick(View view) {
		if(view == updateButton){
			// The field text replaces subCategoryName before the empty check, so an empty field
			// stops here with an inline error, and no request is sent.
			subCategoryName = nameEdit.getText().toString();
			if(TextUtils.isEmpty(subCategoryName)){
				nameEdit.setError("Enter SubCategory Name");
				return;
			}
			submitSubCategory();
		}

	}

	public interface SubCategoryUpdateListener {

	}
}
