/*
 * Records a student's nap for one room and date (a status, a sleep time, an awake time and a total
 * in minutes) and sends it to the server. newInstance packs the ids into arguments, onCreate reads
 * them, and onAttach keeps the context and the Refreshable host. onCreateView binds the views and
 * loads the day record, which populateStatus writes into the fields and views. Tapping a time view
 * opens a TimePickerDialog, and a request code routes its result to setSleepTime or setAwakeTime.
 * submitStatus sends napStatus, the two time fields and the minutes typed in the edit box.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class NapStatusDialog extends BaseDialogFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    /**
     * These request codes let the one picker callback in showTimePicker decide which time field to
     * set.
     */
    private static int SLEEP_TIME_REQUEST = 1;
    private static int AWAKE_TIME_REQUEST = 2;

    Spinner statusSpinner;

    RubikLight sleepLabel;
    RubikLight sleepTimeView;
    RubikLight awakeLabel;
    RubikLight awakeTimeView;
    RubikLight nappyLabel3;
    RubikLight nappyTimeView3;
    RubikLight nappyLabel4;
    RubikLight nappyTimeView4;
    RubikLight nappyLabel5;
    RubikLight nappyTimeView5;

    RubikEditText descEdit;

    Button submitButton;

    private Context context;
    SessionManager session;
    Refreshable listener;
    ArrayList<String> napStatusOptions;
    /**
     * Captured once in bindViews; showTimePicker always opens at this time, not at a time the user
     * has already chosen.
     */
    Calendar calendar;
    /**
     * napStatus, sleepTime and awakeTime are set by the loaded record or by user picks and are
     * sent as they are. totalMinutes is re-read from descEdit on submit.
     */
    private String roomId, date, studentId,napStatus,sleepTime,awakeTime,totalMinutes;
    /**
     * The day record type is shared with the meal data; only its nap getters are read here.
     */
    private MealRecordResponse.MealRecord dayStatus;
    private static String TAG = "NapStatusDialog";

    public static DialogFragment newInstance(String roomId, String date, String studentId) {

        NapStatusDialog dialog = new NapStatusDialog();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putString("date", date);
        bundle.putString("student_id", studentId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Maps "undefined" to position 1 and "none" to position 2, matching the order of
     * napStatusOptions; any other value leaves the hint. Times and the total are written to the
     * views only when non-empty, so a missing value keeps the placeholder text from bindViews. The
     * field still holds the loaded value either way.
     */
    private void populateStatus(MealRecordResponse response) {
        dayStatus = response.getRecord();
        napStatus = dayStatus.getNapStatus();
        if (TextUtils.equals(napStatus, "undefined")) {
            statusSpinner.setSelection(1);
        } else if (TextUtils.equals(napStatus, "none")) {
            statusSpinner.setSelection(2);
        }
        sleepTime = dayStatus.getNapStartTime();
        if(!AppHelper.isEmptyOrNull(sleepTime))
            sleepTimeView.setText(sleepTime);
        awakeTime = dayStatus.getNapEndTime();
        if(!AppHelper.isEmptyOrNull(awakeTime))
            awakeTimeView.setText(awakeTime);
        totalMinutes = dayStatus.getNapTotalTime();
        if(!AppHelper.isEmptyOrNull(totalMinutes))
            descEdit.setText(totalMinutes);
    }

    private void setupSpinner(ArrayList<String> options, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context,
                R.layout.spinner_item, options);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void loadStatus() {
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("room_id", roomId)
                .add("date", date)
                .add("student_id", studentId)
                .build();
        new ApiRequest<MealRecordResponse>(this)
                .sendRequest(context, "daycare_get_student_day_status",
                        requestBody,
                        "getStatus",
                        MealRecordResponse.class);
    }

    /**
     * Whatever is typed in the box at submit time overrides the loaded total. The times come from
     * the fields rather than the view text, so the placeholder text is never sent.
     */
    private void submitStatus() {
        totalMinutes = descEdit.getText().toString();
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("room_id", roomId)
                .add("date", date)
                .add("student_id", studentId)
                .add("nap_status", napStatus)
                .add("nap_start_time", sleepTime)
                .add("nap_end_time", awakeTime)
                .add("nap_total_time", totalMinutes)
                .build();
        new ApiRequest<BaseResponse>(this)
                .sendRequest(context, "daycare_update_student_day_nap_status",
                        requestBody,
                        "updateStatus",
                        BaseResponse.class);
    }

    /**
     * Keeps today's date and replaces only the hour and minute. The pattern hh:mm aa, in the
     * default locale, gives a 12-hour value with a marker: hour 14, minute 5 becomes 02:05 PM in
     * an English locale. The same string is stored and shown.
     */
    private void setAwakeTime(int hour,int minute){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);

        Date startTime = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        awakeTime = sdf.format(startTime);

        awakeTimeView.setText(awakeTime);
    }

    /**
     * Reuses a layout with five label and time rows: rows 1 and 2 become sleep and awake, and rows
     * 3 to 5 are hidden.
     */
    private void bindViews(View view) {
        statusSpinner = (Spinner) view.findViewById(R.id.spinner_status);
        sleepLabel = (RubikLight)view.findViewById(R.id.lable_nappy_1);
        sleepTimeView = (RubikLight)view.findViewById(R.id.date_nappy_1);
        awakeLabel = (RubikLight)view.findViewById(R.id.lable_nappy_2);
        awakeTimeView = (RubikLight)view.findViewById(R.id.date_nappy_2);
        nappyLabel3 = (RubikLight)view.findViewById(R.id.lable_nappy_3);
        nappyTimeView3 = (RubikLight)view.findViewById(R.id.date_nappy_3);
        nappyLabel4 = (RubikLight)view.findViewById(R.id.lable_nappy_4);
        nappyTimeView4 = (RubikLight)view.findViewById(R.id.date_nappy_4);
        nappyLabel5 = (RubikLight)view.findViewById(R.id.lable_nappy_5);
        nappyTimeView5 = (RubikLight)view.findViewById(R.id.date_nappy_5);

        descEdit = (RubikEditText)view.findViewById(R.id.edit_desc);

        submitButton = (Button)view.findViewById(R.id.btn_submit);

        // Must be set before loadStatus at the end of this method, which reads the session.
        session = SessionManager.getInstance(context);

        calendar = Calendar.getInstance();

        napStatusOptions = new ArrayList<>();
        napStatusOptions.add("Select Nap Status");
        napStatusOptions.add("Undefined");
        napStatusOptions.add("None");

        setupSpinner(napStatusOptions, statusSpinner);

        sleepLabel.setText("Sleep Time");
        sleepTimeView.setText("Select Sleep Time");

        awakeLabel.setText("Awake Time");
        awakeTimeView.setText("Select Awake Time");

        descEdit.setHint("Nap Total time(In Minutes)");

        nappyLabel3.setVisibility(View.GONE);
        nappyTimeView3.setVisibility(View.GONE);

        nappyLabel4.setVisibility(View.GONE);
        nappyTimeView4.setVisibility(View.GONE);

        nappyLabel5.setVisibility(View.GONE);
        nappyTimeView5.setVisibility(View.GONE);

        sleepTimeView.setOnClickListener(this);

        awakeTimeView.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        // Runs last, so that the spinner and time views exist when the reply populates them.
        loadStatus();


    }



    /**
     * The final false asks for a 12-hour picker, but onTimeSet still receives hour of day 0 to 23,
     * which the setters format. The chosen requestCode is captured by the callback, so each picker
     * knows its target.
     */
    private void showTimePicker(final int requestCode) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Any other request code is ignored.
                if (requestCode == SLEEP_TIME_REQUEST) {
                    setSleepTime(selectedHour, selectedMinute);
                } else if (requestCode == AWAKE_TIME_REQUEST) {
                    setAwakeTime(selectedHour, selectedMinute);
                }
            }
        }, hour, minute, false);
        mTimePicker.show();

    }

    /**
     * Works like setAwakeTime but for the sleep field and view; for example, hour 0 and minute 30
     * format as 12:30 AM.
     */
    private void setSleepTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        Date startTime = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        sleepTime = sdf.format(startTime);

        sleepTimeView.setText(sleepTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_daycare_status, container,
                false);
        bindViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host Activity to implement Refreshable; otherwise attaching throws
        // ClassCastException.
        listener = (Refreshable) context;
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
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object response, String apiCall) {
        super.onSuccessMessage(response, apiCall);
        // apiCall is the tag passed to sendRequest. Status "1" applies the record and "0" shows
        // the server message; other statuses are ignored.
        if (apiCall.equals("getStatus")) {
            MealRecordResponse mealRecordResponse = (MealRecordResponse) response;
            if (TextUtils.equals(mealRecordResponse.getStatus(), "1")) {
                populateStatus(mealRecordResponse);
            } else if (TextUtils.equals(mealRecordResponse.getStatus(), "0")) {
                onFailure2(mealRecordResponse.getMessage());
            }
        } else if (apiCall.equals("updateStatus")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                // The success text uses the same onFailure2 message path. The host is refreshed
                // after dismiss only while it is still attached.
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
    public void onFailure2(String msg) {
        super.onFailure2(msg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a late reply does not reach a detached host; the success branch checks
        // for null.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // The two time views and the submit button share this listener and are told apart by id.
        if (v.getId() == sleepTimeView.getId()) {
            showTimePicker(SLEEP_TIME_REQUEST);
        } else if (v.getId() == awakeTimeView.getId()) {
            showTimePicker(AWAKE_TIME_REQUEST);
        } else if (v.getId() == submitButton.getId()) {
            submitStatus();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the hint and leaves napStatus unchanged; position 1 sets undefined and
        // position 2 sets none, as in populateStatus.
        if (i > 0) {
            if (adapterView.getId() == statusSpinner.getId()) {
                if (i == 1) {
                    napStatus = "undefined";
                } else if (i == 2) {
                    napStatus = "none";
                }
            }
        }
    }

    /**
     * Nothing is needed here; napStatus keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
