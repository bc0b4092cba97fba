/*
 * Shows the salary records of one employee in a list. newInstance stores the employee id in the
 * arguments and onCreate reads it back. onCreateView inflates the layout, and initViews sets up
 * the list and sends the request. onSuccessMessage receives the reply under the "getAllSalaries"
 * tag and either fills the RecyclerView or shows the empty view. onAttach must set context before
 * onCreateView runs, because the layout manager, the session lookup, the request and the adapter
 * all use it.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.EmployeeCompanyAdapter;
import com.galletia.netpro.schooladmin.models.SalaryList;

import java.util.ArrayList;

import okhttp3.FormBody;

public class SalaryListFragment extends BaseFragment {


    /**
     * Assigned in onAttach and used for every view, session and network call in this fragment.
     */
    private Context context;
    private SessionManager session;
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private EmployeeCompanyAdapter adapter;

    /**
     * Starts as an empty string, so the request still has a value when the fragment has no
     * arguments.
     */
    String employeeId = "";
    private String TAG = "SalaryListFragment";

    public SalaryListFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the employee id, stored under "employee_id", which is the same key onCreate reads.
     */
    public static SalaryListFragment newInstance(String param1) {
        SalaryListFragment fragment = new SalaryListFragment();
        Bundle args = new Bundle();
        args.putString("employee_id", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            employeeId = getArguments().getString("employee_id");
        }

    }

    /**
     * AppHelper.buildForm adds the session-based fields, and this method appends the employee id.
     * The "getAllSalaries" tag passed here is the string onSuccessMessage checks to recognise this
     * reply.
     */
    private void fetchSalaries() {
        FormBody requestBody = AppHelper.buildForm(session)
                .add("employee_id", employeeId)
                .build();

        new ApiRequest<>(this).sendRequest(context, "update_employee_salary", requestBody, "getAllSalaries", SalaryList.class);
    }

    private void initViews(View view) {

        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        // The session must be assigned before fetchSalaries, because buildForm reads it.
        session = SessionManager.getInstance(context);
        fetchSalaries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the view is returned and attached by the fragment
        // system instead.
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        // Replies with any other tag are ignored by this fragment.
        if (tag.equals("getAllSalaries")) {
            SalaryList salaryListResponse = null;
            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" means the list is present, and "0" forwards the server message to
            // onFailure2. Any other status leaves the screen unchanged.
            if (baseResponse.getStatus().equals("1")) {
                // The same response object is read as a SalaryList, the class that was passed to
                // sendRequest for this tag.
                salaryListResponse = (SalaryList) response;
                ArrayList<SalaryList.SalaryRecord> salaryList = salaryListResponse.getSalaryList();
                // A non-empty list gets a new adapter on every reply; an empty list hides the
                // RecyclerView and shows emptyView instead.
                if (salaryList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter = new EmployeeCompanyAdapter(context, salaryList);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String errMsg) {
        super.onFailure2(errMsg);
    }

}
