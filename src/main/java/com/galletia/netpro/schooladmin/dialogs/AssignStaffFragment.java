/*
 * Shows a dialog that, once its views are bound, silently requests the teachers filtered with
 * not_daycare_staff=1 and lists them in a RecyclerView, or shows an empty label when none come
 * back. Pressing the assign button collects the employee ids of teachers the adapter marked
 * selected. It wraps those ids with session fields in a JSON body and posts it with a progress
 * message. Both responses come back through onSuccessMessage, told apart by the api name passed
 * with each request. On a successful assignment the dialog shows a message, dismisses itself and
 * notifies the host activity, which must implement StaffAssignListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import com.galletia.netpro.schooladmin.adapters.ManageAssignmentAdapter;
import com.galletia.netpro.schooladmin.models.TeacherListResponse;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the teachers that are not daycare staff and assigns the selected ones as daycare staff.
 */
public class AssignStaffFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in bindViews before loadTeachers builds its form, so both request builders rely on
     * bindViews having run first.
     */
    SessionManager session;
    private Context context;
    /**
     * Host activity, cast in onAttach and cleared in onDetach, so a response arriving after detach
     * skips the callback.
     */
    StaffAssignListener listener;
    RubikLight emptyLabel;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private ManageAssignmentAdapter adapter;
    FloatingActionButton addFab;
    /**
     * Records from the last successful fetch; the adapter gets this same list, and onClick reads
     * isSelected on its items.
     */
    private ArrayList<TeacherListResponse.TeacherInfo> teachers;
    /**
     * Created empty in bindViews and refilled on every press of the assign button;
     * buildEmployeeArray serializes it in order.
     */
    ArrayList<String> selectedTeachers;
    Button assignButton;
    private String TAG = "AssignStaffDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity does not implement StaffAssignListener.
        listener = (StaffAssignListener) context;
    }


    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

    }

    @Override
    public void onSuccessMessage(Object response, String apiName) {
        super.onSuccessMessage(response, apiName);
        String message;

        // apiName is the tag passed as the fourth argument to each ApiRequest send call. Status
        // "1" is success, "0" leads to the server message, and any other status is dropped without
        // feedback.
        if (apiName.equals("getTeachers")) {
            TeacherListResponse teacherListResponse = (TeacherListResponse) response;
            if (teacherListResponse.getStatus().equals("1")) {
                showTeachers(teacherListResponse);
                return;
            } else if (teacherListResponse.getStatus().equals("0")) {
                message = teacherListResponse.getMessage();
            } else {
                return;
            }
        } else if (apiName.equals("assignStaff")) {
            BaseResponse assignStaffResponse = (BaseResponse) response;
            if (TextUtils.equals(assignStaffResponse.getStatus(), "1")) {
                // The success text goes through the same onFailure2 call used for error messages,
                // before the dialog is dismissed and the host is told.
                onFailure2("Successfully Assigned Staff");
                dismiss();
                if (listener != null)
                    listener.onStaffAssigned();
                return;
            } else if (TextUtils.equals(assignStaffResponse.getStatus(), "0")) {
                message = assignStaffResponse.getMessage();
            } else {
                return;
            }

        } else {
            return;
        }


        // Reached only when a known api returned status "0"; every other branch has already
        // returned.
        onFailure2(message);
    }


    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == assignButton) {

            // Before the list arrives, teachers is null and the empty list from bindViews leads to
            // the "Select Teachers" prompt. Clearing first keeps ids from an earlier press from
            // being sent twice.
            if (teachers != null) {
                if (selectedTeachers != null) {
                    selectedTeachers.clear();
                }
                for (TeacherListResponse.TeacherInfo teacher : teachers) {
                    if (teacher.isSelected()) {
                        selectedTeachers.add(teacher.getEmpId());
                    }
                }
            }
            if (selectedTeachers != null) {
                // Example: three teachers with two selected gives a two-id list and one request;
                // with none selected only the prompt is shown and nothing is sent.
                if (selectedTeachers.size() > 0) {
                    assignStaff();
                } else {
                    onFailure2("Select Teachers");
                }
            }

        }
    }


    /**
     * A new adapter is made for each response. With zero records the list is hidden and any
     * earlier adapter stays attached but invisible.
     */
    private void showTeachers(TeacherListResponse teacherListResponse) {
        teachers = teacherListResponse.getRecords();
        if (teachers.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);

            adapter = new ManageAssignmentAdapter(context, teachers);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }


    private void loadTeachers() {
        okhttp3.FormBody requestBody = AppHelper.newFormBuilder(session)
                .add("not_daycare_staff", "1")
                .build();
        new ApiRequest<>(this).
                sendRequestSilently(context, "get_all_teachers", requestBody, "getTeachers", TeacherListResponse.class);
    }

    private void assignStaff() {
        String employees = buildEmployeesJson();
        Log.d(TAG, "employees " + employees);
        // The body is raw JSON rather than a form like loadTeachers uses, so buildEmployeesJson
        // adds the session fields itself.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, employees);
        new ApiRequest<>(this).
                sendRequestWithProgress(context, "daycare_add_staff", body, "assignStaff", BaseResponse.class, "Assigning Staff...");

    }

    /**
     * For selected ids a and b, the employees key holds ["a","b"] beside the four session fields.
     * On a JSONException the partly filled object is still returned and sent.
     */
    private String buildEmployeesJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("school_id", session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("employees", buildEmployeeArray());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private JSONArray buildEmployeeArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedTeachers.size(); i++) {
            String teacher = selectedTeachers.get(i);

            jsonArray.put(teacher);
        }
        return jsonArray;
    }

    private void bindViews(View view) {
        emptyLabel = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        addFab = (FloatingActionButton) view.findViewById(R.id.fab);
        assignButton = (Button) view.findViewById(R.id.btn_assign);
        // context comes from onAttach, which the fragment lifecycle runs before onCreateView.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);

        assignButton.setVisibility(View.VISIBLE);
        assignButton.setOnClickListener(this);
        selectedTeachers = new ArrayList<>();
        // The fetch starts here, so each creation of the view sends a new request.
        loadTeachers();
    }

    /**
     * Implemented by the host activity; called once after a successful assignment, after the
     * dialog is dismissed.
     */
    public interface StaffAssignListener {
        void onStaffAssigned();
    }
}
