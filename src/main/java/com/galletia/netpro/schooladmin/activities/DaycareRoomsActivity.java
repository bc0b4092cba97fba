/*
 * Lists daycare rooms and lets the user add, edit or delete a room, or assign staff to it. The add
 * button and the eye icon share AddRoomDialog, the submit icon opens RoomStaffFragment with the
 * room's id and room head id, and the delete icon asks for confirmation first. Each request
 * carries a tag that onSuccessMessage uses to choose between refreshing the list and reporting a
 * delete. A successful delete or a created room fetches the whole list again; rooms and
 * selectedPosition link the delete tap to the later request.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.SchoolListAdapter;
import com.galletia.netpro.schooladmin.dialogs.AddRoomDialog;
import com.galletia.netpro.schooladmin.dialogs.RoomStaffFragment;
import com.galletia.netpro.schooladmin.models.ClassListResponse2;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DaycareRoomsActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener, AddRoomDialog.RoomCreatedListener,RoomStaffFragment.RoomStaffListener {

    FloatingActionButton addButton;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    SessionManager sessionManager;
    private static String logTag = "DaycareRooms";
    private SchoolListAdapter adapter;
    /**
     * Last non-null room list from the server; adapter positions index into it.
     */
    private ArrayList<ClassListResponse2.ClassRoom> rooms;
    /**
     * Set only on a delete tap, and read by deleteRoom after the user confirms.
     */
    private int selectedPosition = -1;

    private void showRooms(ClassListResponse2 response) {
        ArrayList<ClassListResponse2.ClassRoom> records = response.getRecords();
        // A null list keeps what is shown; an empty one switches to the empty view.
        if (records != null) {
            rooms = records;
            if (rooms.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A fresh adapter is built for each load, so the click listener is set again each
                // time.
                adapter = new SchoolListAdapter(this, rooms);
                recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAddRoomDialog(String heading, String buttonText) {
        FragmentManager fm = getSupportFragmentManager();
        // heading is the dialog's first argument: empty for a new room, or the room id when
        // editing.
        DialogFragment alertDialogFragment = AddRoomDialog.newInstance(heading,buttonText);
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.show(fm, "dialogAddRoom");
    }

    private void showAddRoomStaffDialog(String roomId, String roomHeadId) {
        FragmentManager fm = getSupportFragmentManager();
        // The room's id and its current room head id go to the staff dialog.
        DialogFragment alertDialogFragment = RoomStaffFragment.newInstance(roomId,roomHeadId);
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.show(fm, "dialogAddRoomStaff");
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Daycare Rooms");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadRooms() {
        FormBody.Builder builder = AppHelper.getFormBuilder(sessionManager);
        FormBody formBody = builder.build();
        ApiRequest<ClassListResponse2> as = new ApiRequest<>(this);
        // The getRooms tag sends the reply to showRooms through onSuccessMessage.
        as.sendRequest(this, "daycare_get_rooms", formBody, "getRooms", ClassListResponse2.class);
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete the Room?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRoom();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void deleteRoom() {
        // Uses the position stored when the delete icon was tapped.
        String roomId = rooms.get(selectedPosition).getId();

        FormBody.Builder builder = AppHelper.getFormBuilder(sessionManager);
        builder.add("room_id", roomId);
        FormBody formBody = builder.build();
        ApiRequest<BaseResponse> as = new ApiRequest<>(this);
        // Shows Deleting... while the request runs; the reply arrives under the deleteRoom tag.
        as.sendRequestWithProgress(this, "daycare_remove_room", formBody, "deleteRoom", BaseResponse.class, "Deleting...");
    }

    @Override
    public void onItemClick(View v, int position) {
        // The room is read before the icon check, so any row tap needs a loaded rooms list.
        ClassListResponse2.ClassRoom room = rooms.get(position);
        String roomId = room.getId();
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (v.getId() == R.id.icon_submit) {
            showAddRoomStaffDialog(roomId,room.getRoomHeadId());
        } else if (v.getId() == R.id.icon_eye) {
            showAddRoomDialog(roomId,"edit");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        String message = "";
        if (tag.equals("getRooms")) {
            ClassListResponse2 res = (ClassListResponse2) response;
            // Only "1" and "0" are handled; any other status leaves the screen unchanged.
            if (TextUtils.equals(res.getStatus(), "1")) {
                showRooms(res);
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (tag.equals("deleteRoom")) {
            BaseResponse res = (BaseResponse) response;
            if (TextUtils.equals(res.getStatus(), "1")) {
                // The success text also goes through onFailure2, and the list then reloads without
                // the deleted room.
                message = "Successfully deleted Room";
                onFailure2(message);
                loadRooms();
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onRoomCreated() {
        // AddRoomDialog calls this after saving; a full reload keeps the list in step with the
        // server.
        loadRooms();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == addButton.getId()) {
            // An empty heading with "add" opens the dialog for a new room.
            showAddRoomDialog("","add");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        sessionManager = SessionManager.getInstance(this);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();
        // The first fetch starts after views, session and toolbar are set up.
        loadRooms();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
