/*
 * Collects a subcategory name for one category and posts it to the add_assessment_subcategories
 * endpoint with the session's school, running year, user type and user id and the category id. The
 * category id comes in through newInstance's argument bundle and is read in onCreate. onAttach
 * stores the context and casts the host activity to OnSubCategoryAddedListener. onCreateView binds
 * the shared assessment form layout with subcategory wording. A click checks the field, hides the
 * keyboard and sends the request; the reply under the tag addSubCategory clears the field and
 * calls the listener on status 1.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

public class AddSubCategoryFragment extends BaseFragment implements View.OnClickListener {

    Button btnSubmit;
    RubikEditText subCategoryInput;
    RubikLight labelName;
    private Context context;
    private SessionManager session;
    /**
     * Empty until onCreate runs, and it is sent empty if the fragment was created without
     * arguments.
     */
    private String categoryId = "";
    private String tag = "AddSubCategoryFragment";
    private String subCategoryName = "";
    private OnSubCategoryAddedListener listener;

    public static AddSubCategoryFragment newInstance(String categoryId) {
        AddSubCategoryFragment fragment = new AddSubCategoryFragment();
        Bundle b = new Bundle();
        b.putString("categoryId", categoryId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Depends on subCategoryName having been set by onClick. The reply arrives later through
     * onSuccessMessage under the tag addSubCategory.
     */
    private void submitSubCategory() {
        FormBody mParams = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("subcategory_name", subCategoryName)
                .add("category_id", categoryId)
                .build();

        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "add_assessment_subcategories", mParams, "addSubCategory", BaseResponse.class);
    }

    private void initViews(View view) {
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        subCategoryInput = (RubikEditText) view.findViewById(R.id.edit_assessment);
        labelName = (RubikLight) view.findViewById(R.id.label_name);
        labelName.setText("SubCategory");
        subCategoryInput.setHint("Please enter subcategory");
        session = SessionManager.getInstance(context);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_assessments, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity does not implement
        // OnSubCategoryAddedListener; the reference is kept until onDetach.
        listener = (OnSubCategoryAddedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
        }
    }

    @Override
    public void onSuccess(Object baseResponse) {
        super.onSuccess(baseResponse);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("addSubCategory")) {
            BaseResponse r = (BaseResponse) response;
            // Any status other than 1 shows the server message and keeps the typed text, so it can
            // be corrected and sent again.
            if (r.getStatus().equals("1")) {
                onFailure2("Successfully Added SubCategory");
                subCategoryName = "";
                subCategoryInput.setText("");
                if (listener != null) {
                    listener.onAdded();
                }
            } else {
                onFailure2(r.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held; the success handler skips the callback if a
        // reply comes after this.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            if (TextUtils.isEmpty(subCategoryInput.getText().toString())) {
                subCategoryInput.setError("Enter SubCategory");
                return;
            }
            // The keyboard is hidden before the request is sent. The name is read from the field
            // again, after the emptiness check above has passed.
            AppHelper.hideSoftKeyboard(context);
            subCategoryName = subCategoryInput.getText().toString();
            submitSubCategory();
        }
    }

    /**
     * The host activity implements this. onAdded carries no data about the new subcategory; it
     * only signals that one add succeeded.
     */
    public interface OnSubCategoryAddedListener {
        void onAdded();
    }
}
