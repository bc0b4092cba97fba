/*
 * Shows one text field for an assessment name and posts it to the add_assessment endpoint,
 * together with the session's school, running year, user type and user id and the class id given
 * at creation. The class id comes in through newInstance's argument bundle and is read in
 * onCreate. onAttach stores the context first, which SessionManager and ApiRequest later need, and
 * onCreateView then binds the field and button. A click checks the field, copies it into
 * assessmentName and sends the request. The reply comes back to onSuccessMessage under the tag
 * addAssessment, which clears the field on status 1 and otherwise shows the server message.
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
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

public class AddAssessmentFragment extends BaseFragment implements View.OnClickListener {

    Button btnSubmit;
    RubikEditText assessmentInput;
    private Context context;
    private SessionManager session;
    private String tag = "AddAssessmentsFragment";
    /**
     * Empty until onCreate reads the classId argument; if the fragment is built without arguments,
     * the request goes out with an empty class_id.
     */
    private String classId = "";
    private RubikLight labelName;
    private String assessmentName;

    public static AddAssessmentFragment newInstance(String classId) {
        AddAssessmentFragment fragment = new AddAssessmentFragment();
        Bundle b = new Bundle();
        b.putString("classId", classId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Reads assessmentName, so onClick must set it before calling this. The reply arrives later in
     * onSuccessMessage and is matched by the tag string addAssessment.
     */
    private void submitAssessment() {
        FormBody mParams = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", classId)
                .add("assessment", assessmentName)
                .build();

        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "add_assessment", mParams, "addAssessment", BaseResponse.class);
    }

    private void initViews(View view) {
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        assessmentInput = (RubikEditText) view.findViewById(R.id.edit_assessment);
        labelName = (RubikLight) view.findViewById(R.id.label_name);
        labelName.setText("Assessment");
        assessmentInput.setHint("Please enter assessment");
        // The session is fetched here rather than in onCreate and uses the context that onAttach
        // stored, since onAttach runs before onCreateView.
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
        }
    }

    @Override
    public void onSuccess(Object baseResponse) {
        super.onSuccess(baseResponse);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("addAssessment")) {
            BaseResponse r = (BaseResponse) response;
            // Only status 1 counts as success. The success text goes through onFailure2, the same
            // call used for the server message, and both the field and assessmentName are emptied.
            if (r.getStatus().equals("1")) {
                onFailure2("Successfully Added Assessment");
                assessmentName = "";
                assessmentInput.setText("");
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
    public void onClick(View v) {
        if (v == btnSubmit) {
            // TextUtils.isEmpty treats only a zero-length string as empty, so input made only of
            // spaces passes this check and is sent.
            if (TextUtils.isEmpty(assessmentInput.getText().toString())) {
                assessmentInput.setError("Enter Assessment");
                return;
            }
            assessmentName = assessmentInput.getText().toString();
            submitAssessment();
        }
    }
}
