/*
 * Posts a report term name to the add_report_term endpoint, with the session's school, running
 * year, user type and user id, and tells the host activity through OnTermAddedListener when the
 * server accepts it. Unlike the assessment forms, it takes no arguments and uses its own layout
 * with btn_add and edit_term. onAttach stores the context and casts the host, and onCreateView
 * binds the views and session. A click checks the field, hides the keyboard and submits; the reply
 * returns under the tag addTerms.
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

import okhttp3.FormBody;

public class AddTermFragment extends BaseFragment implements View.OnClickListener {

    private Button btnAdd;
    Context context;
    RubikEditText editTerm;
    private SessionManager session;
    private OnTermAddedListener listener;

    /**
     * Set from the field on each valid click and cleared after a success; submitTerm sends
     * whatever it holds at that moment.
     */
    String termName = "";

    private void submitTerm() {
        FormBody mParams = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("term_name", termName)
                .build();

        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "add_report_term", mParams, "addTerms", BaseResponse.class);
    }

    private void initViews(View view) {
        btnAdd = (Button) view.findViewById(R.id.btn_add);
        editTerm = (RubikEditText) view.findViewById(R.id.edit_term);
        session = SessionManager.getInstance(context);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_term, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The hosting activity must implement OnTermAddedListener, or attaching throws
        // ClassCastException.
        listener = (OnTermAddedListener) context;
    }

    @Override
    public void onSuccess(Object baseResponse) {
        super.onSuccess(baseResponse);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("addTerms")) {
            BaseResponse r = (BaseResponse) response;
            // On status 1 the field is cleared and the listener is told, if it is still attached.
            // Otherwise the server message is shown and the text is kept.
            if (r.getStatus().equals("1")) {
                onFailure2("Successfully Added Term");
                termName = "";
                editTerm.setText("");
                if (listener != null)
                    listener.onAdded();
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
        // Cleared so that a reply arriving after detach skips the callback.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == btnAdd) {
            if (TextUtils.isEmpty(editTerm.getText().toString())) {
                editTerm.setError("Enter term Name");
                return;
            }
            AppHelper.hideSoftKeyboard(context);
            termName = editTerm.getText().toString();
            submitTerm();
        }
    }

    public interface OnTermAddedListener {
        void onAdded();
    }
}
