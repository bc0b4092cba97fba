/*
 * Lets a user view and change one student's sick status for a given room and date in a dialog.
 * newInstance packs the room, date and student ids into arguments, onCreate reads them back, and
 * onCreateView binds the views, fills a three-entry spinner and fetches the stored status right
 * away. Replies from ApiRequest come back to onSuccessMessage, which tells the load ("getStatus")
 * from the save ("updateStatus") by tag. The loaded record and the spinner both write into the
 * isSick field, which submitStatus sends together with the description text. After a successful
 * save the dialog closes and asks the host, which must implement Refreshable, to refresh.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.interfaces.Refreshable;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.MealRecordResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Serves as the click listener for the submit button and the selection listener for the status
 * spinner, so onClick and onItemSelected compare view ids to route events.
 */
public class DaycareStatusDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView
        .OnItemSelectedListener {
    private static String TAG = "NapStatusDialog";
    private Context context;
    private String roomId, date, studentId;
    private MealRecordResponse.MealRecord currentStatus;
    Spinner statusSpinner;
    /**
     * isSick holds the value to send: "0" or "1" from the spinner, or whatever the loaded record
     * carried. It stays null until one of these sets it, and submitStatus refuses to send while it
     * is null.
     */
    String isSick, sickDescription;
    /**
     * The nappy labels and dates are bound but all hidden in bindViews, so this dialog shows only
     * the sick status and description.
     */
    RubikLight nappy1Label, nappy1Date, nappy2Label, nappy2Date, nappy3Label, nappy3Date, nappy4Label, nappy4Date,
            nappy5Label, nappy5Date;
    RubikEditText descriptionEdit;
    Button submitButton;
    ArrayList<String> options;
    SessionManager session;
    Refreshable listener;

    public static android.support.v4.app.DialogFragment newInstance(String roomId, String date, String studentId) {
        DaycareStatusDialog daycareStatusDialog = new DaycareStatusDialog();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putString("date", date);
        bundle.putString("student_id", studentId);
        daycareStatusDialog.setArguments(bundle);
        return daycareStatusDialog;
    }

    /**
     * Maps the server's is_sick onto the spinner: "1" selects position 2 (Yes) and "0" selects
     * position 1 (No). Any other value leaves the spinner where it was, but the value is still
     * kept in isSick.
     */
    private void showStatus(MealRecordResponse mealRecordResponse) {
        currentStatus = mealRecordResponse.getRecord();
        isSick = currentStatus.getIsSick();
        if (TextUtils.equals(isSick, "1")) {
            statusSpinner.setSelection(2);
        } else if (TextUtils.equals(isSick, "0")) {
            statusSpinner.setSelection(1);
        }
        sickDescription = currentStatus.getSickDescription();
        // An empty or missing description leaves whatever is already typed in the field.
        if (!AppHelper.isEmptyOrNull(sickDescription)) {
            descriptionEdit.setText(sickDescription);
        }
    }

    private void setupSpinner(ArrayList<String> options, Spinner spinner) {
        // Entry 0 ("Is Sick") is never mapped to a value, because onItemSelected returns early for
        // it.
        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, options);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void loadStatus() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("room_id", roomId)
                .add("date", date)
                .add("student_id", studentId)
                .build();
        // The "getStatus" tag is how onSuccessMessage recognises this reply, so the two strings
        // must match.
        new ApiRequest<>(this).sendRequest(context, "daycare_get_student_day_status", formBody, "getStatus", MealRecordResponse.class);
    }

    /**
     * Sends isSick as it stands; if neither the server nor the user set it, the user is asked to
     * choose a status and nothing is sent.
     */
    private void submitStatus() {
        if (isSick == null) {
            onFailure2("Please select a status");
            return;
        }
        // The text is read only at submit time, so an empty field sends an empty sick_description.
        sickDescription = descriptionEdit.getText().toString();
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("room_id", roomId)
                .add("date", date)
                .add("student_id", studentId)
                .add("is_sick", isSick)
                .add("sick_description", sickDescription)
                .build();
        new ApiRequest<>(this).sendRequest(context, "daycare_update_student_day_sick_status", formBody,
                "updateStatus", BaseResponse.class);
    }

    private void bindViews(View view) {
        statusSpinner = view.findViewById(R.id.spinner_status);
        nappy1Label = view.findViewById(R.id.lable_nappy_1);
        nappy1Date = view.findViewById(R.id.date_nappy_1);
        nappy2Label = view.findViewById(R.id.lable_nappy_2);
        nappy2Date = view.findViewById(R.id.date_nappy_2);
        nappy3Label = view.findViewById(R.id.lable_nappy_3);
        nappy3Date = view.findViewById(R.id.date_nappy_3);
        nappy4Label = view.findViewById(R.id.lable_nappy_4);
        nappy4Date = view.findViewById(R.id.date_nappy_4);
        nappy5Label = view.findViewById(R.id.lable_nappy_5);
        nappy5Date = view.findViewById(R.id.date_nappy_5);
        descriptionEdit = view.findViewById(R.id.edit_desc);
        submitButton = view.findViewById(R.id.btn_submit);

        // The session is fetched here, before loadStatus below reads its ids; context is already
        // set because onAttach runs before onCreateView.
        session = SessionManager.getInstance(context);
        descriptionEdit.setHint("Description");
        descriptionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nappy1Label.setVisibility(View.GONE);
        nappy1Date.setVisibility(View.GONE);
        nappy2Label.setVisibility(View.GONE);
        nappy2Date.setVisibility(View.GONE);
        nappy3Label.setVisibility(View.GONE);
        nappy3Date.setVisibility(View.GONE);
        nappy4Label.setVisibility(View.GONE);
        nappy4Date.setVisibility(View.GONE);
        nappy5Label.setVisibility(View.GONE);
        nappy5Date.setVisibility(View.GONE);

        // The order of entries matters: index 1 "No" maps to "0" and index 2 "Yes" maps to "1",
        // both in onItemSelected and in showStatus.
        options = new ArrayList<>();
        options.add("Is Sick");
        options.add("No");
        options.add("Yes");
        setupSpinner(options, statusSpinner);
        submitButton.setOnClickListener(this);
        // Loading starts on each view creation, and the reply reaches showStatus through
        // onSuccessMessage.
        loadStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_daycare_status, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement Refreshable, or this cast throws ClassCastException on
        // attach.
        listener = (Refreshable) this.context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("room_id");
            date = getArguments().getString("date");
            studentId = getArguments().getString("student_id");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equals("getStatus")) {
            MealRecordResponse mealResponse = (MealRecordResponse) response;
            // Status "1" means a record came back and is shown, "0" shows the server's message,
            // and any other status is ignored.
            if (TextUtils.equals(mealResponse.getStatus(), "1")) {
                showStatus(mealResponse);
            } else if (TextUtils.equals(mealResponse.getStatus(), "0")) {
                onFailure2(mealResponse.getMessage());
            }
        } else if (tag.equals("updateStatus")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                // The success text is shown through onFailure2, the same message path used for
                // errors. The refresh below runs only while listener is still set, since onDetach
                // clears it.
                onFailure2("Successfully Updated Status");
                dismiss();
                if (listener != null)
                    listener.onRefresh();
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                onFailure2(baseResponse.getMessage());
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
    public void onClick(View view) {
        if (view.getId() == submitButton.getId()) {
            submitStatus();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 leaves isSick unchanged. For example, choosing Yes sets "1", and going back
        // to "Is Sick" afterwards still leaves "1" to be sent.
        if (position <= 0) {
            return;
        }
        if (adapterView.getId() == statusSpinner.getId()) {
            if (position == 1) {
                isSick = "0";
            } else if (position == 2) {
                isSick = "1";
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
