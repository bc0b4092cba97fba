/*
 * Shows a checklist of staff who can be assigned to a room and sends the checked set back to the
 * server. bindViews calls loadStaffs. Its reply builds availableStaff from all staff minus the
 * room head and installs the adapter. Only then does it call loadRoomStaff, so the room's current
 * staff are matched against a list that already exists; matching members are flagged selected and
 * the list refreshed. The assign button gathers the flagged ids and posts them as a JSON body,
 * unlike the form bodies of the other requests.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.AssignmentCheckAdapter;
import com.galletia.netpro.schooladmin.models.StaffListResponse;
import com.galletia.netpro.schooladmin.models.StaffListResponse2;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomStaffFragment extends BaseDialogFragment implements View.OnClickListener {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FloatingActionButton fab;
    RubikLight emptyView;
    Button assignButton;
    RoomStaffListener listener;
    private Context context;
    private SessionManager session;
    private String logTag = "AddDaycareRoomStaff";
    private ArrayList<StaffListResponse.StaffMember> roomStaff;
    /**
     * allStaff is the raw server list. availableStaff is the filtered copy shown on screen, and
     * its members carry the selected flags that onClick reads.
     */
    private ArrayList<StaffListResponse2.StaffMember> allStaff, availableStaff;
    private AssignmentCheckAdapter adapter;
    private String roomId = "";
    /**
     * Rebuilt from availableStaff on every assign click.
     */
    private ArrayList<String> selectedIds;
    private String headTeacherId = "";

    /**
     * headTeacherId names the room head so it can be left out of the assignable list; both values
     * are read back in onCreate.
     */
    public static DialogFragment newInstance(String roomId, String headTeacherId) {
        RoomStaffFragment fragment = new RoomStaffFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("headTeacherId", headTeacherId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showRoomStaff(StaffListResponse response) {
        roomStaff = response.getRecords();
        if (roomStaff != null) {
            for (StaffListResponse.StaffMember child : roomStaff) {
                // Current assignments are matched on emp.getId() against getStaffId(), while the
                // head filter in showStaffs compares getEmpId(). The ids sent back from onClick
                // are getId() values.
                for (StaffListResponse2.StaffMember emp : availableStaff) {
                    if (TextUtils.equals(emp.getId(), child.getStaffId())) {
                        emp.setSelected(true);
                    }
                }
            }
        }
        // adapter stays null when the staff reply had no records or every member was the head, so
        // no refresh happens then.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private void showStaffs(StaffListResponse2 response) {
        allStaff = response.getRecords();
        availableStaff = new ArrayList<>();
        // With a null record list, neither view's visibility changes and no adapter is set, yet
        // loadRoomStaff still runs below against an empty availableStaff.
        if (allStaff != null) {
            // the room head is not offered as assignable staff
            for (StaffListResponse2.StaffMember member : allStaff) {
                if (!TextUtils.equals(headTeacherId, member.getEmpId()))
                    availableStaff.add(member);
            }
            if (availableStaff.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new AssignmentCheckAdapter(context, availableStaff);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Called only from here, so availableStaff exists before showRoomStaff walks it.
        loadRoomStaff();
    }

    private void loadStaffs() {
        FormBody body = AppHelper.newFormBuilder(session).build();
        new ApiRequest<>(this)
                .sendRequest(context, "daycare_get_staffs", body, "getStaffs", StaffListResponse2.class);
    }

    private void loadRoomStaff() {
        FormBody body = AppHelper.newFormBuilder(session)
                .add("room_id", roomId)
                .build();
        new ApiRequest<>(this)
                .sendRequestSilently(context, "daycare_get_room_staff", body, "getRoomStaff", StaffListResponse.class);
    }

    private void saveRoomStaff() {
        String field = buildPayload();
        Log.d(logTag, "staff " + field);
        // The body is raw JSON rather than a form, so buildPayload puts the session's school,
        // running year, user type and user id into the JSON itself.
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), field);
        new ApiRequest<>(this)
                .sendRequestWithProgress(context, "daycare_add_room_staff", body, "addRoomStaff", BaseResponse.class, "Updating Staff...");
    }

    private String buildPayload() {
        JSONObject json = new JSONObject();
        // Produces, for example, {"school_id":…, "room_id":"4", "staff":["12","15"]}. A
        // JSONException is only printed, and the keys already put are still returned.
        try {
            json.put("school_id", session.getSchoolId())
                    .put("running_year", session.getRunningYear())
                    .put("user_type", session.getUserType())
                    .put("user_id", session.getUserId())
                    .put("room_id", roomId)
                    .put("staff", buildStaffArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private JSONArray buildStaffArray() {
        JSONArray array = new JSONArray();
        // Copies selectedIds in order; an empty list would give [], though onClick never saves
        // with nothing selected.
        for (int i = 0; i < selectedIds.size(); i++) {
            array.put(selectedIds.get(i));
        }
        return array;
    }

    private void bindViews(View v) {
        emptyView = (RubikLight) v.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        assignButton = (Button) v.findViewById(R.id.btn_assign);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);
        assignButton.setText("Update Staff");
        assignButton.setVisibility(View.VISIBLE);
        assignButton.setOnClickListener(this);
        // Created before loadStaffs so that onClick can clear and refill it.
        selectedIds = new ArrayList<>();
        loadStaffs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_homework_all, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement RoomStaffListener, otherwise this cast throws
        // ClassCastException on attach.
        listener = (RoomStaffListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            headTeacherId = getArguments().getString("headTeacherId");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String requestType) {
        super.onSuccessMessage(response, requestType);
        // Replies are routed by request tag. Status "1" continues the flow, "0" shows the server
        // message, and anything else is ignored.
        if (requestType.equals("getStaffs")) {
            StaffListResponse2 result = (StaffListResponse2) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                showStaffs(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        } else if (requestType.equals("getRoomStaff")) {
            StaffListResponse result = (StaffListResponse) response;
            if (result.getStatus().equals("1")) {
                showRoomStaff(result);
            } else if (result.getStatus().equals("0")) {
                onFailure2(result.getMessage());
            }
        } else if (requestType.equals("addRoomStaff")) {
            BaseResponse result = (BaseResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                // onFailure2 carries a success text here. The dialog closes only after the server
                // confirms the update.
                onFailure2("Successfully Updated Room Staff");
                dismiss();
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
        if (v.getId() == assignButton.getId()) {
            // Clearing first means each click sends the current check state rather than piling
            // onto ids from earlier clicks.
            if (selectedIds != null) {
                selectedIds.clear();
            }
            if (availableStaff != null) {
                for (StaffListResponse2.StaffMember member : availableStaff) {
                    if (member.isSelected())
                        selectedIds.add(member.getId());
                }
            }
            if (selectedIds != null) {
                // With nothing checked, no request is sent, so this path never submits an empty
                // staff list.
                if (selectedIds.size() > 0) {
                    saveRoomStaff();
                } else {
                    onFailure2("Select Staff");
                }
            }
        }
    }

    public interface RoomStaffListener {

    }
}
