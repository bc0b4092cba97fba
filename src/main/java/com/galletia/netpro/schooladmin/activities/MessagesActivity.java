/*
 * Lets a user compose a push message. A recipients spinner, filled according to the session's user
 * type, picks a receiver group; for Students, class and section spinners are first loaded from the
 * server. Tapping the recipients text opens RecipientsDialogFragment, which returns the chosen ids
 * through onPermissionResult, and only then does the send button get its click listener. Sending
 * posts a JSON body built from the session, receiverType, the typed text and the chosen ids. All
 * three spinners share one selection listener, and the id lists sit one entry behind the spinner
 * positions because of the hint row.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.PermissionResultListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.dialogs.RecipientsDialogFragment;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends BaseActivity
        implements View.OnClickListener, PermissionResultListener {

    Spinner spinnerRecipients, spinnerClass, spinnerSection;
    LinearLayout messageLayout;
    RubikLight recipientsText;
    RubikEditText messageInput;
    Button sendButton;
    SessionManager session;
    ClassesResponse classesResponse;
    /**
     * Index 0 is always the "Select Class" hint, so entry i of classIds belongs to spinner
     * position i+1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    /**
     * These start empty and are passed unchanged to RecipientsDialogFragment, so for a non-student
     * group the dialog gets whatever class and section were last picked, or empty strings.
     */
    private String classId = "", sectionId = "", recipientType = "";
    private String TAG = MessagesActivity.class.getSimpleName();
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
    private String messageText = "";
    private String recipientsSummary = "";
    private String[] receiverIds;
    private String[] receiverNames;
    private String receiverType = "";
    private ArrayList<String> recipientOptions;
    private String userType = "";

    /**
     * setupSpinner attaches this to every spinner, and the branch is chosen by matching the
     * parent's view id against each spinner's id.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hint row in every spinner, so selecting it changes nothing.
            if (position > 0) {
                if (parent.getId() == spinnerRecipients.getId()){
                    recipientType = recipientOptions.get(position);
                    messageLayout.setVisibility(View.VISIBLE);
                    // A label outside these four leaves receiverType at its previous value;
                    // loadRecipientOptions only ever offers these four.
                    if (recipientType.equals("Teachers")){
                        receiverType = "teacher";
                    } else if (recipientType.equals("Parents")){
                        receiverType = "parent";
                    } else if (recipientType.equals("Students")){
                        receiverType = "student";
                    } else if (recipientType.equals("Employees")){
                        receiverType = "employee";
                    }
                    Log.d(TAG,"recipient = "+recipientType);
                    updateRecipientView();
                } else if (parent.getId() == spinnerClass.getId()){
                    // Subtracting one skips the hint row: spinner position 2, the second real
                    // class, reads classIds.get(1).
                    classId = classIds.get(position-1);
                    Log.d(TAG,"classid = "+classId);
                    // Both section lists are rebuilt on every class change so sections of an
                    // earlier class do not linger; sectionId and the recipients tap are cleared
                    // until a new section is selected.
                    sectionId = "";
                    recipientsText.setOnClickListener(null);
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sections = AppHelper.findSubItems(classId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sections));
                    sectionIds.addAll(AppHelper.getUserNames(sections));
                    setupSpinner(spinnerSection,sectionNames);
                } else if (parent.getId() == spinnerSection.getId()){
                    // The id is read at position-1, so entry i of sectionIds must match entry i+1
                    // of sectionNames.
                    sectionId = sectionIds.get(position-1);
                    // For Students the recipients text is made clickable here, once a section is
                    // chosen, rather than in updateRecipientView.
                    recipientsText.setOnClickListener(MessagesActivity.this);
                    Log.d(TAG,"sectionId = "+sectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The code relies on index 0 of the list being the hint text, because the shared listener
     * ignores position 0 and reads id lists at position-1.
     */
    private void setupSpinner(Spinner spinner, ArrayList<String> list){
        HintArrayAdapter adapter =
                new HintArrayAdapter(this,
                        R.layout.spinner_item,list);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private void setupToolbar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Compose Message");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        loadRecipientOptions();
    }

    /**
     * "school_admin" and "admin" get four groups, "teacher" gets two, and any other user type gets
     * only the hint row, so nothing can be selected. These labels must match the strings compared
     * in itemSelectedListener and updateRecipientView.
     */
    private void loadRecipientOptions() {
        recipientOptions = new ArrayList<>();
        recipientOptions.add("Select Recipients");
        if (userType.equals("school_admin") || userType.equals("admin")){
            recipientOptions.add("Teachers");
            recipientOptions.add("Employees");
            recipientOptions.add("Parents");
            recipientOptions.add("Students");
        } else if (userType.equals("teacher")){
            recipientOptions.add("Parents");
            recipientOptions.add("Students");
        }
        setupSpinner(spinnerRecipients, recipientOptions);
    }

    /**
     * Runs on every group change and drops the previous selection, so ids picked for one group are
     * not sent with another group's receiver_type.
     */
    private void updateRecipientView() {
        receiverIds = null;
        recipientsText.setText("");
        receiverNames = null;
        if (recipientType.equals("Students")){
            recipientsText.setOnClickListener(null);
            spinnerClass.setVisibility(View.VISIBLE);
            spinnerSection.setVisibility(View.VISIBLE);
            // Students need a class and section first, so the classes request goes out now.
            fetchClasses();
        } else {
            spinnerClass.setVisibility(View.GONE);
            spinnerSection.setVisibility(View.GONE);
            recipientsText.setOnClickListener(MessagesActivity.this);
        }
    }

    /**
     * The reply comes back in onSuccessMessage under the request name "getClassesData".
     */
    private void fetchClasses(){
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        new ApiRequest<ClassesResponse>(MessagesActivity.this)
                .sendRequest(this,
                        "get_classes_with_sections_by_school_wise",
                        body, "getClassesData",
                        ClassesResponse.class
                );
    }

    /**
     * Only called from onClick after receiverIds is known to be non-empty and the message
     * non-blank; the reply arrives as "sendMessage".
     */
    private void sendNotification(){
        Log.d(TAG,"recevier_ids "+ Arrays.toString(receiverIds));
        Log.d(TAG,"recieverType "+ receiverType);
        Log.d(TAG,"message "+ messageText);

        String jsonAttendance = buildMessageJson();
        Log.d(TAG,"jsonAttendance "+jsonAttendance);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonAttendance);

        new ApiRequest<BaseResponse>(this)
                .sendRequest(this,
                        "send_push_notification",
                        body,
                        "sendMessage",
                        BaseResponse.class);
    }

    /**
     * A JSONException stops filling at the failing key, and the partly filled object is still
     * returned and sent; title is always an empty string.
     */
    private String buildMessageJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id",session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("receiver_type",receiverType);
            jsonObject.put("title", "");
            jsonObject.put("message",messageText);
            jsonObject.put("receiver_ids",buildReceiverIds());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * receiverIds must be non-null here, which the check in onClick ensures.
     */
    private JSONArray buildReceiverIds() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < receiverIds.length; i++){
            jsonArray.put(receiverIds[i]);
        }
        return jsonArray;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String requestName) {
        super.onSuccessMessage(response, requestName);

        if (requestName.equalsIgnoreCase("getClassesData")){
            classesResponse = (ClassesResponse) response;
            // Status "1" rebuilds the class lists with the hint first, "0" shows the server
            // message, and any other status is ignored.
            if (classesResponse.getStatus().equals("1")){
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // The listener reads classIds at position-1, so these two lists must keep the same
                // order.
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                setupSpinner(spinnerClass,classNames);
            } else if (classesResponse.getStatus().equals("0")){
                onFailure2(classesResponse.getMessage());
            }
        } else if (requestName.equals("sendMessage")){
            BaseResponse baseResponse = (BaseResponse) response;
            // On status "1" the server message is shown and the recipients and text are cleared;
            // with receiverIds null, another tap on send does nothing until recipients are picked
            // again.
            if (baseResponse.getStatus().equals("1")){
                onFailure2(baseResponse.getMessage());
                receiverIds = null;
                recipientsText.setText("");
                messageInput.setText("");
            }else if (baseResponse.getStatus().equals("0")){
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onPermissionResult(String[] receivers, String[] receiverNames) {
        this.receiverIds = receivers;
        this.receiverNames = receiverNames;
        recipientsSummary = "";
        if (receiverNames.length > 0){
            for (int i = 0; i < this.receiverNames.length; i++) {
                recipientsSummary = recipientsSummary + ", " + receiverNames[i];
            }
            recipientsSummary = recipientsSummary
                    .substring(1,recipientsSummary.length());
        }
        // The label shows only the count: three receivers give "Total Recipients: 3". An empty
        // selection leaves the label and the send button as they were.
        if (receivers.length > 0){
            recipientsSummary = String.valueOf(receivers.length);
            recipientsText.setText("Total Recipients: " + recipientsSummary);
            sendButton.setOnClickListener(this);
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onClick(View v) {
        // Each view is registered with this listener only after its precondition holds: the
        // recipients text once a group (and, for Students, a section) is chosen, and the send
        // button once recipients exist.
        if (v == recipientsText){
            FragmentManager fm = getSupportFragmentManager();
            DialogFragment dialogFragment = RecipientsDialogFragment
                    .newInstance(recipientType, classId, sectionId);
            dialogFragment.setCancelable(true);
            dialogFragment.show(fm, "dialogStudentAttendance");
        } else if (v == sendButton){
            messageText = messageInput.getText().toString();
            // With no recipients the tap is ignored silently, and a blank message puts an error on
            // the input instead of sending.
            if (receiverIds != null && receiverIds.length > 0){
                if (!TextUtils.isEmpty(messageText)){
                    AppHelper.hideSoftKeyboard(this);
                    sendNotification();
                } else {
                    messageInput.setError("Type Message");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);

        session = SessionManager.getInstance(this);

        spinnerRecipients = (Spinner) findViewById(R.id.spinner_recipients);
        spinnerClass = (Spinner) findViewById(R.id.spinner_class);
        spinnerSection = (Spinner) findViewById(R.id.spinner_section);
        messageLayout = (LinearLayout) findViewById(R.id.lin_message);
        recipientsText = (RubikLight) findViewById(R.id.tv_recipients);
        messageInput = (RubikEditText) findViewById(R.id.edit_message);
        sendButton = (Button) findViewById(R.id.btn_send);

        // userType and the views must be set before initLists, because loadRecipientOptions reads
        // userType and binds spinnerRecipients.
        userType = session.getUserType();

        setupToolbar();

        initLists();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
