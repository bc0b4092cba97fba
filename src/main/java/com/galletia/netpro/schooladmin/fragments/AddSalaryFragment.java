/*
 * Lets the user enter a salary for one employee and posts it to the server, then reports success
 * to the hosting activity. newInstance stores the employee id in the arguments, onCreate reads it
 * back, and onAttach keeps the context and casts the activity to the listener. onCreateView
 * inflates the term form, and bindViews relabels it for salary and sends button clicks to onClick,
 * which checks the text and calls submitSalary. The response comes back through onSuccessMessage
 * under the tag "addSalary". On success that handler clears the input and calls onSalaryAdded;
 * otherwise it shows the server's message.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

public class AddSalaryFragment extends BaseFragment implements  View.OnClickListener{

    private OnSalaryAddedListener listener;
    Context context;
    private Button addButton;

    RubikEditText salaryEdit;
    RubikLight salaryLabel;
    /**
     * Holds the text being submitted. onClick fills it before submitSalary reads it, and a
     * successful response resets it to empty.
     */
    String salary="";

    private SessionManager session;

   /**
    * Stays empty when the fragment is created without arguments, and in that case an empty
    * employee_id is posted.
    */
   String employeeId="";

    public AddSalaryFragment() {
    }


    public static AddSalaryFragment newInstance(String employeeId) {
        AddSalaryFragment f = new AddSalaryFragment();
        Bundle args = new Bundle();
        args.putString("employee_id", employeeId);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_term,
                container, false);
        bindViews(view);
        return view;
    }

    private void submitSalary() {
        // session is assigned in bindViews, so this only works once the view exists. The session
        // values send the school, running year and acting user along with the salary and the
        // employee id.
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session. getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("salary", salary)
                .add("employee_id", employeeId)
                .build();
        // onSuccessMessage recognises this response by the tag "addSalary", so change both places
        // together.
        new ApiRequest<BaseResponse>(this).sendRequest(
                context,
                "add_employee_salary",
                body,
                "addSalary",
                BaseResponse.class);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    @Override
    public void onSuccessMessage(Object data, String message) {
        super.onSuccessMessage(data, message);
        if (message.equalsIgnoreCase("addSalary")) {
            BaseResponse res = (BaseResponse) data;
            // Only a status of "1" counts as success. Any other status shows the server's message
            // through the same onFailure2 path.
            if (res.getStatus().equals("1")) {
                onFailure2("Successfully Added Salary");
                salary="";
                salaryEdit.setText("");
                // The listener is nulled in onDetach, so a response arriving after detach skips
                // the callback.
                if (listener != null) {
                    listener.onSalaryAdded();
                }
            } else {
                onFailure2(res.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    private void bindViews(View viewlGroup) {
        addButton = (Button) viewlGroup.findViewById(R.id.btn_add);
        salaryEdit = (RubikEditText) viewlGroup.findViewById(R.id.edit_term);
        salaryLabel = (RubikLight) viewlGroup.findViewById(R.id.label_term);

        // The inflated layout is the term form, so its label, hint and button text are replaced
        // with salary wording here.
        salaryLabel.setText("Salary");
        salaryEdit.setHint("Enter Salary");
        addButton.setText("Update Salary");
        // context comes from onAttach, which runs before onCreateView, so it is already set here.
        session = SessionManager.getInstance(context);
        addButton.setOnClickListener(this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnSalaryAddedListener; if it does not, this cast throws
        // ClassCastException on attach.
        this.listener = (OnSalaryAddedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            employeeId = getArguments().getString("employee_id");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        // Blank input puts an error on the field and sends nothing.
        if (TextUtils.isEmpty(salaryEdit.getText().toString())){
            salaryEdit.setError("Enter Salary");
            return;
        }
        salary = salaryEdit.getText().toString();
        submitSalary();
    }

    /**
     * The host activity implements this to be told after the server accepts a salary.
     */
    public interface OnSalaryAddedListener {
        void onSalaryAdded();
    }

}
