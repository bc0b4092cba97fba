/*
 * Renames an assessment category through the edit_assessment_categories call and closes on
 * success. It builds on BaseDialogFragment and is passed to ApiRequest as its own callback. The id
 * and current name travel through the arguments bundle into onCreate. initViews fills the shared
 * edit layout with the running-year row hidden. onClick validates the name, hides the soft
 * keyboard and sends it; onSuccessMessage toasts the result and dismisses the dialog on status
 * "1". An optional CategoryUpdateListener can be set, and it is dropped on detach.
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

public class EditCategoryDialog extends BaseDialogFragment implements View.OnClickListener {
	RubikLight titleView;

	RubikLight runningYearLabel;

	RubikLight runningYearValue;

	RubikLight nameLabel;

	RubikEditText nameEdit;

	Button updateButton;

	private Context context;

	private String categoryId = "";
	private String categoryName = "";
	private CategoryUpdateListener listener;
	SessionManager prefs;

	public EditCategoryDialog() {
		super();
	}

	public static EditCategoryDialog newInstance(String categoryId, String categoryName) {
		EditCategoryDialog dialog = new EditCategoryDialog();
		Bundle bundle = new Bundle();
		bundle.putString("categoryId", categoryId);
		bundle.putString("categoryName", categoryName);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Posts category_id and category_name over the base form built from prefs. The tag
	 * "updateCategoryName" is what onSuccessMessage checks for.
	 */
	private void submitCategory() {
		FormBody body = AppHelper.newRequestBuilder(prefs)
				.add("category_id", categoryId)
				.add("category_name", categoryName)
				.build();
		new ApiRequest<BaseResponse>(this).sendRequest(context, "edit_assessment_categories", body, "updateCategoryName",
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
		titleView.setText("Category");

		// The running-year row of the shared layout is hidden, since a category has no year.
		runningYearLabel.setVisibility(View.GONE);
		runningYearValue.setVisibility(View.GONE);

		nameLabel.setText("Assessment Category");
		nameEdit.setText(categoryName);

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
			categoryId = getArguments().getString("categoryId");
			categoryName = getArguments().getString("categoryName");
		}
	}

	public void setListener(CategoryUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object response) {
		Log.e("error calling api", response.toString());
	}

	@Override
	public void onSuccessMessage(Object response, String whichApi) {
		if (whichApi.equals("updateCategoryName")) {
			BaseResponse r = (BaseResponse) response;
			if (r.getStatus().equals("1")) {
				// The success text goes through onFailure2 because that method only toasts; the
				// dialog then closes.
				onFailure2("Category updated successfully");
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
	public void onDetach() {
		super.onDetach();
		// Clearing the listener on detach means the dialog keeps no reference to its caller after
		// leaving the host.
		listener = null;
	}

	@Override
	public void onClick(View view) {
		if(view == updateButton){
			// The typed name is stored before validation so submitCategory sends it. Empty input
			// marks the field with an error and returns before the keyboard is hidden or a request
			// is made.
			categoryName = nameEdit.getText().toString();
			if(TextUtils.isEmpty(categoryName)){
				nameEdit.setError("Enter Category Name");
				return;
			}
			AppHelper.hideSoftKeyboard(context);
			submitCategory();
		}

	}

	public interface CategoryUpdateListener {

	}
}
