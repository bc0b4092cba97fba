/*
 * Collects a category name under one assessment heading and posts it to the
 * add_assessment_categories endpoint with the session's school, running year, user type and user
 * id. The heading id is passed to newInstance under the key assessmentId and stored as headingId
 * in onCreate. onAttach casts the host activity to OnCategoryAddedListener, which is told through
 * onAdded after a successful add; onDetach clears that reference. A click checks the field, hides
 * the keyboard and sends the request. The reply returns to onSuccessMessage under the tag
 * addCategory.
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

public class AddCategoryFragment extends BaseFragment implements View.OnClickListener {

    Button btnSubmit;
    RubikEditText categoryInput;
    RubikLight labelName;
    private Context context;
    private SessionManager session;
    /**
     * Filled from the assessmentId argument and sent as heading_id; it stays empty if no arguments
     * were set.
     */
    private String headingId = "";
    private String tag = "AddCategoryFragment";
    private String myTopicId = "";
    private String categoryName = "";
    private OnCategoryAddedListener listener;

    /**
     * The argument key is assessmentId while the field it fills is headingId, so this key and the
     * one read in onCreate must change together.
     */
    public static AddCategoryFragment newInstance(String assessmentId) {
        AddCategoryFragment fragment = new AddCategoryFragment();
        Bundle b = new Bundle();
        b.putString("assessmentId", assessmentId);
        fragment.setArguments(b);
        return fragment;
    }

    private void submitCategory() {
        FormBody mParams = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("heading_id", headingId)
                .add("category_name", categoryName)
                .build();

        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "add_assessment_categories", mParams, "addCategory", BaseResponse.class);
    }

    private void initViews(View view) {
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        // Reuses the assessment form layout and its edit_assessment field; only the label and hint
        // text are changed for categories.
        categoryInput = (RubikEditText) view.findViewById(R.id.edit_assessment);
        labelName = (RubikLight) view.findViewById(R.id.label_name);
        labelName.setText("Category");
        categoryInput.setHint("Please enter category");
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
        // The host activity must implement OnCategoryAddedListener; any other host makes this cast
        // throw ClassCastException when the fragment attaches.
        listener = (OnCategoryAddedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            headingId = getArguments().getString("assessmentId");
        }
    }

    @Override
    public void onSuccess(Object baseResponse) {
        super.onSuccess(baseResponse);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("addCategory")) {
            BaseResponse r = (BaseResponse) response;
            // Status 1 clears the field and notifies the listener. Any other status shows the
            // server message and leaves the typed text in place.
            if (r.getStatus().equals("1")) {
                onFailure2("Successfully Added Category");
                categoryName = "";
                categoryInput.setText("");
                // The listener is only null after onDetach, so a response that arrives after
                // detach skips the callback.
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
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            // Text made only of spaces is not empty to TextUtils.isEmpty and is sent as it is.
            if (TextUtils.isEmpty(categoryInput.getText().toString())) {
                categoryInput.setError("Enter Category");
                return;
            }
            categoryName = categoryInput.getText().toString();
            AppHelper.hideSoftKeyboard(context);
            submitCategory();
        }
    }

    /**
     * Implemented by the hosting activity. onAdded is called once for each successful add reply
     * and carries no data about the new category.
     */
    public interface OnCategoryAddedListener {
        void onAdded();
    }
}
