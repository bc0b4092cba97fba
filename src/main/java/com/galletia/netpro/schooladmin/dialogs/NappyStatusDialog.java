/*
 * Lets the user view and edit five clock times in one student's day record for a given room and
 * date. onAttach keeps the host context and onCreate reads the room, date and student arguments.
 * onCreateView then inflates the layout, and bindViews wires the five time views and the submit
 * button before it sends the load request. The load reply, tagged "getStatus", fills only those
 * time fields that are still null. Tapping a time view opens a 12-hour picker whose choice
 * overwrites that slot. Submit posts all five fields, and a successful reply dismisses the dialog
 * and asks the host to refresh.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.galletia.netpro.R;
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
import java.util.Calendar;
import java.util.Date;

public class NappyStatusDialog extends BaseDialogFragment implements View.OnClickListener {

    private static String TAG = "NappyStatusDialog";

    /**
     * Picker codes passed from onClick to showTimePicker. The picker callback matches them to
     * decide which of the five slots gets the chosen time.
     */
    private static int NAPPY_1_PICKER = 1;
    private static int NAPPY_2_PICKER = 2;
    private static int NAPPY_3_PICKER = 3;
    private static int NAPPY_4_PICKER = 4;
    private static int NAPPY_5_PICKER = 5;

    private Context context;
    SessionManager session;
    private String roomId;
    private String date;
    private String studentId;

    /**
     * The five slot values sent on save. Null means neither the server record nor the picker has
     * supplied a value yet, and saveStatus sends "" in that case. Values set by the picker are
     * formatted as "hh:mm aa"; others keep the server's text.
     */
    String nappyTime1, nappyTime2, nappyTime3, nappyTime4, nappyTime5;

    /**
     * Packs the three identifiers under "room_id", "date" and "student_id", which onCreate reads
     * back. They must be present before onCreateView sends the load request.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String date, String studentId) {
        NappyStatusDialog fragment = new NappyStatusDialog();
        Bundle args = new Bundle();
        args.putString("room_id", roomId);
        args.putString("date", date);
        args.putString("student_id", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Last record received from the load request; it is set only in bindStatus.
     */
    private MealRecordResponse.MealRecord status;

    /**
     * Host activity cast in onAttach. It is told to refresh after a successful save and is cleared
     * in onDetach.
     */
    Refreshable listener;

    //UI Elements
    Spinner statusSpinner;
    RubikLight nappyLabel1;
    RubikLight nappyTimeView1;
    RubikLight nappyLabel2;
    RubikLight nappyTimeView2;
    RubikLight nappyLabel3;
    RubikLight nappyTimeView3;
    RubikLight nappyLabel4;
    RubikLight nappyTimeView4;
    RubikLight nappyLabel5;
    RubikLight nappyTimeView5;
    RubikEditText descEdit;
    Button submitButton;

    /**
     * Copies the five times from the loaded record into the fields the user has not already set,
     * so a later save resends the server values for slots the user never changed.
     */
    private void bindStatus(MealRecordResponse mealRecordResponse) {
        status = mealRecordResponse.getRecord();

        // The null check keeps a time the user picked before the reply arrived. An empty server
        // value is stored but not shown, so the view keeps whatever text the layout gave it.
        if (nappyTime1 == null) nappyTime1 = status.getNappy1Time();
        if (!AppHelper.isEmptyOrNull(nappyTime1)) {
            nappyTimeView1.setText(nappyTime1);
        }
        if (nappyTime2 == null) nappyTime2 = status.getNappy2Time();
        if (!AppHelper.isEmptyOrNull(nappyTime2)) {
            nappyTimeView2.setText(nappyTime2);
        }
        if (nappyTime3 == null) nappyTime3 = status.getNappy3Time();
        if (!AppHelper.isEmptyOrNull(nappyTime3)) {
            nappyTimeView3.setText(nappyTime3);
        }
        if (nappyTime4 == null) nappyTime4 = status.getNappy4Time();
        if (!AppHelper.isEmptyOrNull(nappyTime4)) {
            nappyTimeView4.setText(nappyTime4);
        }
        if (nappyTime5 == null) nappyTime5 = status.getNappy5Time();
        if (!AppHelper.isEmptyOrNull(nappyTime5)) {
            nappyTimeView5.setText(nappyTime5);
        }
    }

    /**
     * Requests the day record, and the reply returns through onSuccessMessage with tag
     * "getStatus". It needs session, which bindViews sets before calling this method last.
     */
    private void loadStatus() {
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
        .add("school_id", session.getSchoolId())
        .add("running_year", session.getRunningYear())
        .add("user_type", session.getUserType())
        .add("user_id", session.getUserId())
        .add("room_id", roomId)
        .add("date", date)
        .add("student_id", studentId)
        .build();
        new ApiRequest<>(NappyStatusDialog.this).sendRequest(context, "daycare_get_student_day_status",
                formBody, "getStatus", MealRecordResponse.class);
    }

    /**
     * Sends the five slot strings along with the same identifying fields that loadStatus uses, and
     * the reply comes back tagged "updateStatus". Null slots are sent as empty strings.
     */
    private void saveStatus() {
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
        .add("school_id", session.getSchoolId())
        .add("running_year", session.getRunningYear())
        .add("user_type", session.getUserType())
        .add("user_id", session.getUserId())
        .add("room_id", roomId)
        .add("date", date)
        .add("student_id", studentId)
        .add("nappy_1_time", nappyTime1 == null ? "" : nappyTime1)
        .add("nappy_2_time", nappyTime2 == null ? "" : nappyTime2)
        .add("nappy_3_time", nappyTime3 == null ? "" : nappyTime3)
        .add("nappy_4_time", nappyTime4 == null ? "" : nappyTime4)
        .add("nappy_5_time", nappyTime5 == null ? "" : nappyTime5)
        .build();
        new ApiRequest<>(NappyStatusDialog.this).sendRequest(context, "daycare_update_student_day_nappy_status",
                formBody, "updateStatus", BaseResponse.class);
    }

    /**
     * Builds a Calendar for today at the picked hour and minute and formats it as a 12-hour time
     * with an AM/PM marker. For example, hours 14 and minutes 5 give "02:05 PM" in an English
     * locale. The result goes into nappyTime1, so the next save sends it, and it is shown in the
     * first time view.
     */
    private void setNappy1Time(int hours, int minutes) {
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.set(Calendar.HOUR_OF_DAY, hours);
        setCalendar.set(Calendar.MINUTE, minutes);
        Date date = setCalendar.getTime();
        String formattedDate = new SimpleDateFormat("hh:mm aa").format(date);
        nappyTime1 = formattedDate;
        nappyTimeView1.setText(nappyTime1);
    }

    /**
     * Set once in bindViews. Its hour and minute are the starting values of every picker, so
     * pickers open at the time the view was built, not at the current time.
     */
    private Calendar calendar;

    /**
     * Resolves views from dialog_daycare_status, hides the status spinner and description field,
     * and makes this class the click handler. session is fetched here, so this must run before
     * loadStatus or saveStatus. The method ends by starting the load.
     */
    private void bindViews(View view) {
        statusSpinner = (Spinner) view.findViewById(R.id.spinner_status);
        nappyLabel1 = (RubikLight) view.findViewById(R.id.lable_nappy_1);
        nappyTimeView1 = (RubikLight) view.findViewById(R.id.date_nappy_1);
        nappyLabel2 = (RubikLight) view.findViewById(R.id.lable_nappy_2);
        nappyTimeView2 = (RubikLight) view.findViewById(R.id.date_nappy_2);
        nappyLabel3 = (RubikLight) view.findViewById(R.id.lable_nappy_3);
        nappyTimeView3 = (RubikLight) view.findViewById(R.id.date_nappy_3);
        nappyLabel4 = (RubikLight) view.findViewById(R.id.lable_nappy_4);
        nappyTimeView4 = (RubikLight) view.findViewById(R.id.date_nappy_4);
        nappyLabel5 = (RubikLight) view.findViewById(R.id.lable_nappy_5);
        nappyTimeView5 = (RubikLight) view.findViewById(R.id.date_nappy_5);
        descEdit = (RubikEditText) view.findViewById(R.id.edit_desc);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        session = SessionManager.getInstance(context);
        calendar = Calendar.getInstance();

        statusSpinner.setVisibility(View.GONE);
        descEdit.setVisibility(View.GONE);

        nappyTimeView1.setOnClickListener(this);
        nappyTimeView2.setOnClickListener(this);
        nappyTimeView3.setOnClickListener(this);
        nappyTimeView4.setOnClickListener(this);
        nappyTimeView5.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        loadStatus();
    }


    /**
     * pickerType is final so the anonymous callback can read it. The callback runs only when the
     * user confirms a time, and it routes to the setter for that slot. The false argument selects
     * a 12-hour picker.
     */
    private void showTimePicker(final int pickerType) {
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                if (pickerType == NAPPY_1_PICKER) {
                    setNappy1Time(hours, minutes);
                } else if (pickerType == NAPPY_2_PICKER) {
                    setNappy2Time(hours, minutes);
                } else if (pickerType == NAPPY_3_PICKER) {
                    setNappy3Time(hours, minutes);
                } else if (pickerType == NAPPY_4_PICKER) {
                    setNappy4Time(hours, minutes);
                } else if (pickerType == NAPPY_5_PICKER) {
                    setNappy5Time(hours, minutes);
                }
            }
        }, hours, minutes, false);
        timePickerDialog.show();
    }

    /**
     * Same steps as setNappy1Time, writing slot 2 and its view.
     */
    private void setNappy2Time(int hours, int minutes) {
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.set(Calendar.HOUR_OF_DAY, hours);
        setCalendar.set(Calendar.MINUTE, minutes);
        Date date = setCalendar.getTime();
        String formattedDate = new SimpleDateFormat("hh:mm aa").format(date);
        nappyTime2 = formattedDate;
        nappyTimeView2.setText(nappyTime2);
    }

    private void setNappy3Time(int hours, int minutes) {
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.set(Calendar.HOUR_OF_DAY, hours);
        setCalendar.set(Calendar.MINUTE, minutes);
        Date date = setCalendar.getTime();
        String formattedDate = new SimpleDateFormat("hh:mm aa").format(date);
        nappyTime3 = formattedDate;
        nappyTimeView3.setText(nappyTime3);
    }

    private void setNappy4Time(int hours, int minutes) {
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.set(Calendar.HOUR_OF_DAY, hours);
        setCalendar.set(Calendar.MINUTE, minutes);
        Date date = setCalendar.getTime();
        String formattedDate = new SimpleDateFormat("hh:mm aa").format(date);
        nappyTime4 = formattedDate;
        nappyTimeView4.setText(nappyTime4);
    }

    /**
     * Same steps as setNappy1Time, writing slot 5 and its view.
     */
    private void setNappy5Time(int hours, int minutes) {
        Calendar setCalendar = Calendar.getInstance();
        setCalendar.set(Calendar.HOUR_OF_DAY, hours);
        setCalendar.set(Calendar.MINUTE, minutes);
        Date date = setCalendar.getTime();
        String formattedDate = new SimpleDateFormat("hh:mm aa").format(date);
        nappyTime5 = formattedDate;
        nappyTimeView5.setText(nappyTime5);
    }

    /**
     * The framework recreates fragments through this empty constructor, which is why the
     * identifiers travel in the argument bundle rather than as constructor parameters.
     */
    public NappyStatusDialog() {
    }


    // Builds the dialog's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_daycare_status, container, false);
        bindViews(view);
        return view;
    }

    // Keeps the host context, which must implement Refreshable
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException when the host does not implement Refreshable.
        listener = (Refreshable) context;
    }

    // Reads the room, date and student passed to newInstance
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the three identifiers stay null and are sent that way by both
        // requests.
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
    public void onSuccessMessage(Object object, String tag) {
        super.onSuccessMessage(object, tag);
        // Replies are told apart by the tag given when sending. Status "1" is handled as success
        // and "0" shows the server message through onFailure2; any other status changes nothing.
        if (tag.equals("getStatus")) {
            MealRecordResponse mealRecordResponse = (MealRecordResponse) object;
            if (TextUtils.equals(mealRecordResponse.getStatus(), "1")) {
                bindStatus(mealRecordResponse);
            } else if (TextUtils.equals(mealRecordResponse.getStatus(), "0")) {
                onFailure2(mealRecordResponse.getMessage());
            }
        } else if (tag.equals("updateStatus")) {
            BaseResponse resultResponse = (BaseResponse) object;
            if (TextUtils.equals(resultResponse.getStatus(), "1")) {
                // The success text is shown through onFailure2, the same display path used for
                // server messages. The dialog is dismissed before the host is asked to refresh.
                onFailure2("Successfully Updated Status");
                dismiss();
                if (listener != null)
                    listener.onRefresh();
            } else if (TextUtils.equals(resultResponse.getStatus(), "0")) {
                onFailure2(resultResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String msg) {
        super.onFailure2(msg);
    }

    // Drops the host listener
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing view ids. Each time view opens a picker for its own
        // slot, and the submit button saves.
        if (v.getId() == nappyTimeView1.getId()) {
            showTimePicker(NAPPY_1_PICKER);
        } else if (v.getId() == nappyTimeView2.getId()) {
            showTimePicker(NAPPY_2_PICKER);
        } else if (v.getId() == nappyTimeView3.getId()) {
            showTimePicker(NAPPY_3_PICKER);
        } else if (v.getId() == nappyTimeView4.getId()) {
            showTimePicker(NAPPY_4_PICKER);
        } else if (v.getId() == nappyTimeView5.getId()) {
            showTimePicker(NAPPY_5_PICKER);
        } else if (v.getId() == submitButton.getId()) {
            saveStatus();
        }
    }
}
