/*
 * Records how much of each of four daily meals a student ate for one room and date, and sends the
 * result to the server. The host builds the dialog with newInstance, onCreate unpacks the three
 * ids, and onAttach keeps the context and the Refreshable host. onCreateView binds the views,
 * fills four spinners and then requests the stored day record. onSuccessMessage routes the
 * "getStatus" reply into populateStatus and the "updateStatus" reply into dismissal and a host
 * refresh. The four status strings are shared state: the loaded record and the spinner listener
 * write them, and submitStatus reads them.
 */
package com.galletia.netpro.schooladmin.dialogs;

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

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.interfaces.Refreshable;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.MealRecordResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Acts as its own click listener and spinner listener, and, through ApiRequest(this), as the
 * receiver of both network replies.
 */
public class MealStatusDialog extends BaseDialogFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    Spinner morningSpinner,noonSpinner,eveningSpinner,nightSpinner,productSpinner;
    SessionManager session;
    Button addButton;
    Context context;
    Refreshable listener;
    RubikEditText quantityEdit;
    RubikLight indentNoLabel;
    ArrayList<String> morningOptions,noonOptions,eveningOptions,nightOptions;
    private String roomId,date,studentId;
    /**
     * Server-side status strings, null until the loaded record or a spinner pick sets them;
     * submitStatus sends whatever they hold at that moment.
     */
    private String morningStatus,noonStatus,eveningStatus,nightStatus;
    private MealRecordResponse.MealRecord dayStatus;

    /**
     * Passes the identifiers in the arguments bundle, which onCreate(Bundle) reads back. The keys here
     * must match the keys read there.
     */
    public static DialogFragment newInstance(String roomId, String date, String studentId) {

        MealStatusDialog dialog = new MealStatusDialog();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putString("date", date);
        bundle.putString("student_id", studentId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Maps each stored status to a spinner position in the same order as the option lists built in
     * populateSpinners: not_eaten is 1, half_eaten is 2 and full_eaten is 3. Any other value, null
     * included, leaves that spinner on the hint at position 0.
     */
    private void populateStatus(MealRecordResponse response) {
        dayStatus = response.getRecord();

        // The field is set straight from the record, so a meal the user never touches keeps its
        // loaded value, and a later submit sends that value back unchanged.
        morningStatus = dayStatus.getMeal1Status();
        if (TextUtils.equals(morningStatus,"not_eaten")) {
            morningSpinner.setSelection(1);
        } else if (TextUtils.equals(morningStatus,"half_eaten")) {
            morningSpinner.setSelection(2);
        } else if (TextUtils.equals(morningStatus,"full_eaten")) {
            morningSpinner.setSelection(3);
        }

        noonStatus = dayStatus.getMeal2Status();
        if (TextUtils.equals(noonStatus,"not_eaten")) {
            noonSpinner.setSelection(1);
        } else if (TextUtils.equals(noonStatus,"half_eaten")) {
            noonSpinner.setSelection(2);
        } else if (TextUtils.equals(noonStatus,"full_eaten")) {
            noonSpinner.setSelection(3);
        }

        eveningStatus = dayStatus.getMeal3Status();
        if (TextUtils.equals(eveningStatus,"not_eaten")) {
            eveningSpinner.setSelection(1);
        } else if (TextUtils.equals(eveningStatus,"half_eaten")) {
            eveningSpinner.setSelection(2);
        } else if (TextUtils.equals(eveningStatus,"full_eaten")) {
            eveningSpinner.setSelection(3);
        }

        nightStatus = dayStatus.getMeal4Status();
        if (TextUtils.equals(nightStatus,"not_eaten")) {
            nightSpinner.setSelection(1);
        } else if (TextUtils.equals(nightStatus,"half_eaten")) {
            nightSpinner.setSelection(2);
        } else if (TextUtils.equals(nightStatus,"full_eaten")) {
            nightSpinner.setSelection(3);
        }
    }

    /**
     * All four spinners share this dialog as their listener, so onItemSelected tells them apart by
     * view id.
     */
    private void setupSpinner(ArrayList<String> options,Spinner spinner){
        HintArrayAdapter adapter = new HintArrayAdapter(context,
                R.layout.spinner_item,options);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * The order of each list is a contract with populateStatus and onItemSelected: position 0 is
     * the hint, then Not, Half, Full. Reordering or inserting an entry shifts every mapping.
     */
    private void populateSpinners(){
        morningOptions = new ArrayList<>();
        noonOptions = new ArrayList<>();
        eveningOptions = new ArrayList<>();
        nightOptions = new ArrayList<>();

        morningOptions.add("Select Morning Meal");
        morningOptions.add("Not Eaten");
        morningOptions.add("Half Eaten");
        morningOptions.add("Full Eaten");

        noonOptions.add("Select Noon Meal");
        noonOptions.add("Not Eaten");
        noonOptions.add("Half Eaten");
        noonOptions.add("Full Eaten");

        eveningOptions.add("Select Evening Meal");
        eveningOptions.add("Not Eaten");
        eveningOptions.add("Half Eaten");
        eveningOptions.add("Full Eaten");

        nightOptions.add("Select Night Meal");
        nightOptions.add("Not Eaten");
        nightOptions.add("Half Eaten");
        nightOptions.add("Full Eaten");

        setupSpinner(morningOptions,morningSpinner);
        setupSpinner(noonOptions,noonSpinner);
        setupSpinner(eveningOptions,eveningSpinner);
        setupSpinner(nightOptions,nightSpinner);

        // Runs only after all four adapters are set, because the reply selects positions in them.
        loadStatus();
    }

    private void loadStatus(){
        FormBody requestBody = new FormBody.Builder()
                .add("school_id",session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type",session.getUserType())
                .add("user_id",session.getUserId())
                .add("room_id",roomId)
                .add("date",date)
                .add("student_id",studentId)
                .build();
        // The tag "getStatus" comes back as apiCall in onSuccessMessage; changing it on one side
        // only means the reply is never handled.
        new ApiRequest<MealRecordResponse>(this)
                .sendRequest(context,"daycare_get_student_day_status",
                        requestBody,
                        "getStatus",
                        MealRecordResponse.class);
    }

    /**
     * Sends all four meal fields in one request. The session supplies school, year and caller, and
     * roomId, date and studentId come from the arguments.
     */
    private void submitStatus(){
        FormBody requestBody = new FormBody.Builder()
                .add("school_id",session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type",session.getUserType())
                .add("user_id",session.getUserId())
                .add("room_id",roomId)
                .add("date",date)
                .add("student_id",studentId)
                .add("meal_1_status",morningStatus)
                .add("meal_2_status",noonStatus)
                .add("meal_3_status",eveningStatus)
                .add("meal_4_status",nightStatus)
                .build();
        new ApiRequest<BaseResponse>(this)
                .sendRequest(context,"daycare_update_student_day_meal_status",
                        requestBody,
                        "updateStatus",
                        BaseResponse.class);
    }

    // Reuses the indent dialog layout: its four spinners hold the meal statuses, the rest is hidden.
    private void bindViews(View view){
        // Set before populateSpinners reaches loadStatus, which reads the session.
        session = SessionManager.getInstance(context);

        morningSpinner = (Spinner)view.findViewById(R.id.spinner_department);
        noonSpinner = (Spinner)view.findViewById(R.id.spinner_employee);
        eveningSpinner = (Spinner)view.findViewById(R.id.spinner_store);
        nightSpinner = (Spinner)view.findViewById(R.id.spinner_category);
        // The product spinner, the quantity field and the indent label are fetched only so they
        // can be hidden.
        productSpinner = (Spinner)view.findViewById(R.id.spinner_product);
        quantityEdit = (RubikEditText)view.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight)view.findViewById(R.id.label_indent_no);
        addButton = (Button)view.findViewById(R.id.btn_add);

        quantityEdit.setVisibility(View.GONE);
        indentNoLabel.setVisibility(View.GONE);
        productSpinner.setVisibility(View.GONE);

        addButton.setText("Submit");

        addButton.setOnClickListener(this);

        populateSpinners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach has already stored context by this point, and bindViews needs it for the
        // session and the adapters.
        View v = inflater.inflate(R.layout.fragment_create_indent_dialog, container,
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
        // newInstance always sets these arguments; the check only matters for an instance built
        // some other way.
        if(getArguments() != null){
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
        // apiCall is the tag given to sendRequest and picks the reply type to cast to. Status "1"
        // means success and "0" carries a server message; any other status is ignored.
        if(apiCall.equals("getStatus")){
            MealRecordResponse mealRecordResponse = (MealRecordResponse)response;
            if(TextUtils.equals(mealRecordResponse.getStatus(),"1")){
                populateStatus(mealRecordResponse);
            }else if(TextUtils.equals(mealRecordResponse.getStatus(),"0")){
                onFailure2(mealRecordResponse.getMessage());
            }
        }else if(apiCall.equals("updateStatus")){
            BaseResponse baseResponse = (BaseResponse)response;
            if(TextUtils.equals(baseResponse.getStatus(),"1")){
                // The success text goes through the same onFailure2 message path as errors. The
                // host is refreshed after dismiss so it can reload, and only if it is still
                // attached.
                onFailure2("Successfully Updated Status");
                dismiss();
                if (listener != null)
                    listener.onRefresh();
            }else if(TextUtils.equals(baseResponse.getStatus(),"0")){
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
        // Cleared so that a reply arriving after detach does not call into a host that has gone;
        // onSuccessMessage checks for null.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        if(v.getId() == addButton.getId()){
            submitStatus();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the hint, so choosing it does not clear an existing status. For example,
        // picking Half Eaten on the noon spinner (position 2) sets noonStatus to half_eaten,
        // mirroring populateStatus.
        if(i > 0) {
            if (adapterView.getId() == morningSpinner.getId()) {
                if (i == 1) {
                    morningStatus = "not_eaten";
                } else if (i == 2) {
                    morningStatus = "half_eaten";
                } else if (i == 3) {
                    morningStatus = "full_eaten";
                }
            } else if (adapterView.getId() == noonSpinner.getId()) {
                if (i == 1) {
                    noonStatus = "not_eaten";
                } else if (i == 2) {
                    noonStatus = "half_eaten";
                } else if (i == 3) {
                    noonStatus = "full_eaten";
                }
            } else if (adapterView.getId() == eveningSpinner.getId()) {
                if (i == 1) {
                    eveningStatus = "not_eaten";
                } else if (i == 2) {
                    eveningStatus = "half_eaten";
                } else if (i == 3) {
                    eveningStatus = "full_eaten";
                }
            } else if (adapterView.getId() == nightSpinner.getId()) {
                if (i == 1) {
                    nightStatus = "not_eaten";
                } else if (i == 2) {
                    nightStatus = "half_eaten";
                } else if (i == 3) {
                    nightStatus = "full_eaten";
                }
            }
        }
    }

    /**
     * Nothing is needed here; the status fields keep their last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
