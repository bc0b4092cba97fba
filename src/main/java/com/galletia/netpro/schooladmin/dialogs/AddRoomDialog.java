/*
 * Creates a room, or loads an existing room and updates it when the action argument is "edit".
 * bindViews reuses a product-form layout, hides its unused inputs, and starts either loadRoom or
 * loadStaffs. Every server reply returns through onSuccessMessage, which routes it by request tag.
 * In edit mode the chain is loadRoom, showRoom, loadStaffs, showStaffs, and then setupSpinner
 * preselects the saved head. On click, name, seats and contact number are read from the text
 * fields and checked with the head chosen in the spinner before saveRoom sends them.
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.schooladmin.models.ClassListResponse2;
import com.galletia.netpro.schooladmin.models.StaffListResponse2;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AddRoomDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Spinner storeSpinner;
    Spinner categorySpinner;
    RubikEditText nameEdit;
    RubikEditText taxEdit;
    Spinner saleableSpinner;
    RubikEditText notifyEdit;
    RubikEditText seatsEdit;
    Button addButton;
    RoomCreatedListener listener;
    /**
     * Runs parallel to headNames but shifted by one: headNames holds a hint at index 0, so spinner
     * position p maps to headIds index p - 1.
     */
    ArrayList<String> headIds;
    ArrayList<String> headNames;
    private Context context;
    private SessionManager session;
    private String recordId = "";
    private String action = "";
    private String roomName;
    private String seats = "";
    private String headTeacherId = "";
    private String contactNo = "";
    /**
     * Spinner position set in code for the saved head. The value -1 means no such selection is
     * pending, and onItemSelected resets it to -1 after consuming it once.
     */
    private int initialHeadPosition = -1;
    private ArrayList<StaffListResponse2.StaffMember> staffList;

    /**
     * Both values travel in the fragment arguments and are read back in onCreate. Only the action
     * string "edit" switches to update mode; any other value creates a room.
     */
    public static DialogFragment newInstance(String recordId, String action) {
        AddRoomDialog fragment = new AddRoomDialog();
        Bundle args = new Bundle();
        args.putString("roomId", recordId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupSpinner(Spinner spinner, ArrayList<String> data) {
        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        // The saved head is found in headIds and shifted past the hint entry: headIds [a, b] with
        // head b gives index 1 and position 2. An id missing from the list gives indexOf -1 plus
        // 1, so position 0, the hint, is selected.
        if (!TextUtils.isEmpty(headTeacherId)) {
            initialHeadPosition = headIds.indexOf(headTeacherId) + 1;
            spinner.setSelection(initialHeadPosition);
        }
    }

    private void showStaffs(StaffListResponse2 response) {
        staffList = response.getRecords();
        // The hint goes in before any staff name, so each name sits one position after its headIds
        // entry.
        headNames.add("Select Room Head");
        if (staffList != null) {
            for (StaffListResponse2.StaffMember member : staffList) {
                headNames.add(member.getEmpName());
                headIds.add(member.getEmpId());
            }
        }
        setupSpinner(saleableSpinner, headNames);
    }

    private void showRoom(ClassListResponse2 response) {
        ClassListResponse2.ClassRoom record = response.getRecord();
        if (record != null) {
            roomName = record.getName();
            nameEdit.setText(roomName);
            seats = record.getSeats();
            seatsEdit.setText(seats);
            contactNo = record.getHeadContactNo();
            notifyEdit.setText(contactNo);
            // headTeacherId must be set before loadStaffs, because setupSpinner uses it to
            // preselect the saved head once the staff reply arrives.
            headTeacherId = record.getHeadTeacherId();
            loadStaffs();
        }
    }

    private void loadRoom() {
        FormBody body = AppHelper.newFormBuilder(session)
                .add("record_id", recordId)
                .build();
        new ApiRequest<>(this)
                .sendRequest(context, "daycare_get_room", body, "getDaycareRoom", ClassListResponse2.class);
    }

    private void loadStaffs() {
        FormBody body = AppHelper.newFormBuilder(session).build();
        new ApiRequest<>(this)
                .sendRequest(context, "daycare_get_staffs", body, "getStaffs", StaffListResponse2.class);
    }

    private void saveRoom() {
        String message = "Creating Room...";
        FormBody.Builder builder = AppHelper.newFormBuilder(session);
        // Creation and update use the same endpoint and reply tag. Only an update carries
        // record_id, and only the progress text differs.
        if (TextUtils.equals(action, "edit")) {
            message = "Updating Room...";
            builder.add("record_id", recordId);
        }
        builder.add("name", roomName)
                .add("seats", seats)
                .add("head_teacher_id", headTeacherId)
                .add("head_contact_no", contactNo);
        FormBody body = builder
                .build();
        new ApiRequest<>(this)
                .sendRequestWithProgress(context, "daycare_add_room", body, "createRoom", BaseResponse.class, message);
    }

    private void bindViews(View v) {
        storeSpinner = (Spinner) v.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) v.findViewById(R.id.spinner_categories);
        nameEdit = (RubikEditText) v.findViewById(R.id.edit_name);
        taxEdit = (RubikEditText) v.findViewById(R.id.edit_tax);
        saleableSpinner = (Spinner) v.findViewById(R.id.spinner_saleable);
        notifyEdit = (RubikEditText) v.findViewById(R.id.edit_notify);
        seatsEdit = (RubikEditText) v.findViewById(R.id.edit_unit_price);
        addButton = (Button) v.findViewById(R.id.btn_add_product);
        // session must be set before loadRoom or loadStaffs, since both build their form from it.
        session = SessionManager.getInstance(context);
        seatsEdit.setHint("Seats");
        notifyEdit.setHint("Head Contact No.");
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Room");
            loadRoom();
        } else {
            addButton.setText("Create Room");
            loadStaffs();
        }
        // The layout is shared with a product form, so its store, category and tax inputs are
        // hidden and the remaining inputs are relabelled for rooms.
        storeSpinner.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.GONE);
        taxEdit.setVisibility(View.GONE);
        addButton.setOnClickListener(this);
        headIds = new ArrayList<>();
        headNames = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_product_dialog, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement RoomCreatedListener, otherwise this cast throws
        // ClassCastException when the dialog is attached.
        listener = (RoomCreatedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordId = getArguments().getString("roomId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String requestType) {
        super.onSuccessMessage(response, requestType);
        // Replies are routed by the tag given to ApiRequest. Status "1" continues the flow, "0"
        // shows the server message, and any other status is ignored.
        if (requestType.equals("getStaffs")) {
            StaffListResponse2 result = (StaffListResponse2) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                showStaffs(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        } else if (requestType.equals("createRoom")) {
            BaseResponse result = (BaseResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                onFailure2("Successfully Created Room");
                dismiss();
                // onDetach nulls the listener, so it is checked before the callback. onFailure2
                // above carries a success text here, not an error.
                if (listener != null)
                    listener.onRoomCreated();
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        } else if (requestType.equals("getDaycareRoom")) {
            ClassListResponse2 result = (ClassListResponse2) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                showRoom(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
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
        if (v.getId() == addButton.getId()) {
            roomName = nameEdit.getText().toString();
            seats = seatsEdit.getText().toString();
            contactNo = notifyEdit.getText().toString();
            RubikEditText field = null;
            // Fields are checked in the order name, seats, contact number, head. The first empty
            // one stops the save.
            String error = "";
            if (TextUtils.isEmpty(roomName)) {
                error = "Please Enter Name";
                field = nameEdit;
            } else if (TextUtils.isEmpty(seats)) {
                error = "Please Enter Seats";
                field = seatsEdit;
            } else if (TextUtils.isEmpty(contactNo)) {
                error = "Please Enter Contact No.";
                field = notifyEdit;
            } else if (TextUtils.isEmpty(headTeacherId)) {
                onFailure2("Please Select Room Head");
                return;
            }
            if (field != null) {
                field.setError(error);
            } else {
                saveRoom();
            }
        }
    }

    /**
     * In create mode initialHeadPosition stays -1, so the spinner's initial selection of the hint
     * passes the first check and is ignored by the position test.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the "Select Room Head" hint entry
        if (position == initialHeadPosition) {
            // the saved head was selected in code, so the saved contact number is kept
            initialHeadPosition = -1;
            return;
        }
        // For positions after the hint, the head id and the member's cell phone are taken at
        // position - 1. This relies on headIds and staffList being filled in the same order in
        // showStaffs. The chosen phone replaces whatever the contact field held.
        if (position > 0) {
            if (parent.getId() == saleableSpinner.getId()) {
                headTeacherId = headIds.get(position - 1);
                contactNo = staffList.get(position - 1).getCellPhone();
                notifyEdit.setText(contactNo);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The host context implements this (see onAttach); it is called after the server confirms a
     * create or update.
     */
    public interface RoomCreatedListener {
        public void onRoomCreated();
    }
}
