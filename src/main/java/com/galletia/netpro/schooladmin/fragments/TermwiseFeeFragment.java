/*
 * Lets the user pick a class, a fee type and, for fee type "1", a fee group, then a term, and
 * lists the dues the server returns for that choice. Control starts in onCreateView: bindViews,
 * initLists, then loadClasses. Each server reply comes back through onSuccessMessage, which uses
 * the request tag to fill the next spinner or show results. A class choice loads fee types, and a
 * fee type choice enables the term label, or loads fee groups first. Tapping the term label opens
 * FeeTermsDialog, whose result arrives in onActivityResult and triggers loadTermWiseFees. The
 * shared state is the classId, feeType, feeGroup and termId strings, where empty means "not
 * chosen".
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.TermWiseFeeAdapter;
import com.galletia.netpro.schooladmin.dialogs.FeeTermsDialog;
import com.galletia.netpro.schooladmin.models.FeeReportResponse;
import com.galletia.netpro.schooladmin.models.NamedRecordList;
import com.galletia.netpro.schooladmin.models.TypeList;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class TermwiseFeeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    LinearLayout parentLayout, spinnersLayout, listLayout;
    Spinner classSpinner, feeTypeSpinner, feeGroupSpinner;
    private final String TAG = "TermwiseFeeFragment";
    RubikLight emptyView;

    RubikLight termView;

    /**
     * Each names list holds a hint at index 0 and has no matching id, so a name at index i+1 pairs
     * with the id at index i.
     */
    private ArrayList<String> classNames, classIds, feeTypeNames, feeTypeIds, feeGroupIds, feeGroupNames;
    private ArrayList<NamedRecordList.NamedRecord> feeGroups;

    /**
     * Selection state sent to the server; an empty string means nothing is chosen yet, and onClick
     * checks this before opening the term picker.
     */
    private String classId = "",
            feeType = "", termName = "", termId = "", termTitle = "";

    ArrayList<FeeReportResponse.FeeReportItem> termFees;
    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    TermWiseFeeAdapter feeAdapter;

    SessionManager session;

    Context context;
    private String feeGroup = "";

    public TermwiseFeeFragment() {
    }

    /**
     * When rows come back, the spinners are hidden and only the list shows. An empty result shows
     * emptyView instead and leaves the spinners as they were, so the user can pick again.
     */
    private void showTermFees(FeeReportResponse feeReport) {

        termFees = feeReport.getRecords();
        listLayout.setVisibility(View.VISIBLE);

        if (termFees.size() > 0) {

            spinnersLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // termTitle must already hold the response currency, which onSuccessMessage sets just
            // before calling this method.
            feeAdapter = new TermWiseFeeAdapter(context,
                    termFees, termTitle);

            // The adapter is attached through post, so it is set from the UI thread's message
            // queue after the current pass instead of right away.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    recyclerView.setAdapter(feeAdapter);
                }
            });

        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds both group lists from scratch so groups from an earlier class do not remain.
     */
    private void showFeeGroups(NamedRecordList groups) {

        feeGroupSpinner.setVisibility(View.VISIBLE);

        feeGroups = groups.getRecords();

        feeGroupNames.clear();
        feeGroupIds.clear();
        feeGroupNames.add("Select Fee Group");

        for (NamedRecordList.NamedRecord feeGroup : feeGroups) {
            feeGroupIds.add(feeGroup.getId());
            feeGroupNames.add(feeGroup.getName());
        }

        populateSpinner(feeGroupNames, feeGroupSpinner);

    }

    /**
     * Every spinner gets this fragment as its listener, so all selections reach onItemSelected,
     * which tells them apart by view id.
     */
    private void populateSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context,
                R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Sends the session fields plus the chosen classId; the reply is routed by the "getFeeGroups"
     * tag.
     */
    private void loadFeeGroups() {

        FormBody formEncodingBuilder = new FormBody.Builder().
                add("school_id", session.getSchoolId()).
                add("running_year", session.getRunningYear()).
                add("user_type", session.getUserType()).
                add("user_id", session.getUserId()).add("class_id", classId).build();

        new ApiRequest<>(this)
                .sendRequest(context,
                        "get_class_fee_groups", formEncodingBuilder, "getFeeGroups",
                        NamedRecordList.class);
    }

    /**
     * Request code 0 on the target fragment makes the dialog's result land in case 0 of
     * onActivityResult.
     */
    private void showTermPicker() {

        FragmentManager manager = n().getSupportFragmentManager();
        DialogFragment termsDialog = FeeTermsDialog.newInstance(classId, feeType, feeGroup);
        termsDialog.setCancelable(true);
        termsDialog.setTargetFragment(this, 0);
        termsDialog.show(manager, "dialogTermwiseFee");
    }

    /**
     * The class, fee type and term id are added to the session parameters; the reply comes back
     * tagged "getTermWiseFee".
     */
    private void loadTermWiseFees() {

        FormBody formEncodingBuilder = AppHelper.getSessionParams(session).
                add("class_id", classId).
                add("fee_type", feeType).
                add("term_id", termId).build();

        new ApiRequest<>(this).sendRequest(context, "get_term_wise_dues",
                formEncodingBuilder, "getTermWiseFee", FeeReportResponse.class);
    }

    /**
     * The lists must exist before loadClasses runs, because the reply handler clears and fills
     * them.
     */
    private void initLists() {

        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        feeTypeNames = new ArrayList<>();
        feeTypeIds = new ArrayList<>();
        feeGroupNames = new ArrayList<>();
        feeGroupIds = new ArrayList<>();

        loadClasses();
    }
    /**
     * Uses the context stored in onAttach, which runs before onCreateView, so session and layout
     * manager get a valid context.
     */
    private void bindViews(View view) {
        parentLayout = (LinearLayout) view.findViewById(com.galletia.netpro.R.id.lin_parent);
        spinnersLayout = (LinearLayout) view.findViewById(com.galletia.netpro.R.id.lin_spinners);
        listLayout = (LinearLayout) view.findViewById(com.galletia.netpro.R.id.lin_list);
        classSpinner = (Spinner) view.findViewById(com.galletia.netpro.R.id.spinner_class);
        feeTypeSpinner = (Spinner) view.findViewById(com.galletia.netpro.R.id.spinner_fee_type);
        feeGroupSpinner = (Spinner) view.findViewById(com.galletia.netpro.R.id.spinner_fee_group);
        emptyView = (RubikLight) view.findViewById(com.galletia.netpro.R.id.tv_empty);
        termView = (RubikLight) view.findViewById(com.galletia.netpro.R.id.tv_term);
        recyclerView = (RecyclerView) view.findViewById(com.galletia.netpro.R.id.recyclerView);
        session = SessionManager.getInstance(context);
        layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The list's size does not change with its content, so the RecyclerView can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);

        classSpinner.setVisibility(View.VISIBLE);
        feeTypeSpinner.setVisibility(View.VISIBLE);
        initLists();

    }

    /**
     * First request of the flow; its "getClassesData" reply fills the class spinner.
     */
    private void loadClasses() {
        FormBody formEncodingBuilder2 = new FormBody.Builder().
                add("school_id", session.getSchoolId()).
                add("running_year", session.getRunningYear()).
                add("user_type", session.getUserType()).
                add("user_id", session.getUserId()).build();

        new ApiRequest<>(this)
                .sendRequest(context,
                        "get_classes_with_sections_by_school_wise",
                        formEncodingBuilder2, "getClassesData",
                        ClassesResponse.class);
    }

    /**
     * Runs again on each class selection; the reply refills the fee type spinner.
     */
    private void loadFeeTypes() {
        FormBody formEncodingBuilder = new FormBody.Builder().
                add("school_id", session.getSchoolId()).
                add("running_year", session.getRunningYear()).
                add("user_type", session.getUserType()).
                add("user_id", session.getUserId()).build();

        new ApiRequest<>(this).sendRequest(context,
                "get_fee_types", formEncodingBuilder, "getFeesType",
                TypeList.class);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_wise_fee, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 0:

                // -1 is Activity.RESULT_OK, so a cancelled dialog leaves the term unchanged and
                // loads nothing.
                if (resultCode == -1) {

                    Bundle bundle = data.getExtras();

                    // Missing extras fall back to empty strings instead of null.
                    termName = bundle.getString("name", "");
                    termId = bundle.getString("value", "");

                    Log.d(TAG, "termName = " + termName + " termValue = " + termId);

                    termView.setText(termName);
                    loadTermWiseFees();
                }

                break;

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

    }

    /**
     * Routes each reply by its tag. In every branch, status "1" fills the UI, "0" passes the
     * server message to onFailure2, and any other status does nothing.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);

        if (tag.equalsIgnoreCase("getClassesData")) {
            ClassesResponse classesResponse = (ClassesResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // The display names come from getClassIds and the ids from getIds. They are added
                // after the hint, so spinner position p maps to classIds index p-1.
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                populateSpinner(classNames, classSpinner);
            } else if (classesResponse.getStatus().equals("0")) {
                onFailure2(classesResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getFeesType")) {

            BaseResponse r = (BaseResponse) response;

            if (r.getStatus().equals("1")) {
                TypeList gradesResponse = (TypeList) r;
                feeTypeNames.clear();
                feeTypeIds.clear();
                feeTypeNames.add("Select Fee Type");
                ArrayList<TypeList.TypeOption> grades = gradesResponse.getTypes();
                feeTypeNames.addAll(AppHelper.getGradeNames(grades));
                feeTypeIds.addAll(AppHelper.getGradeIds(grades));
                populateSpinner(feeTypeNames, feeTypeSpinner);

            } else if (r.getStatus().equals("0")) {

                onFailure2(r.getMessage());

            }
        }

        else if (tag.equals("getTermWiseFee")) {

            BaseResponse r = (BaseResponse) response;

            if (r.getStatus().equals("1")) {
                // The reply is cast to FeeReportResponse only after its status has been read
                // through the BaseResponse view.
                FeeReportResponse res = (FeeReportResponse) response;
                // Stored before showTermFees, which passes it to the adapter.
                termTitle = res.getCurrency();
                showTermFees(res);
            } else if (r.getStatus().equals("0")) {
                onFailure2(r.getMessage());
            }
        } else if (tag.equals("getFeeGroups")) {

            NamedRecordList r = (NamedRecordList) response;
            if (r.getStatus().equals("1")) {

                showFeeGroups(r);
            } else if (r.getStatus().equals("0")) {
                onFailure2(r.getMessage());
            }
        }
    }


    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);

    }

    @Override
    public void onClick(View v) {

        // termView gets this listener only from onItemSelected. Even then, the picker opens only
        // when both classId and feeType are set.
        if (v == termView) {

            if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(feeType)) {
                showTermPicker();
            }
        }


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint row and is ignored. For example, position 3 in the class spinner
        // reads classIds.get(2).
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                classId = classIds.get(position - 1);
                Log.d(TAG, "classid = " + classId);
                // Clearing feeType makes onClick ignore taps on the term label until a fee type is
                // picked again for the new class.
                feeType = "";
                loadFeeTypes();

            } else if (parent.getId() == feeTypeSpinner.getId()) {
                feeType = feeTypeIds.get(position - 1);
                Log.d(TAG, "feeType = " + feeType);

                // Fee type "1" needs a fee group to be picked before the term
                if (feeType.equalsIgnoreCase("1")) {
                    feeGroup = "";
                    // Taps on the term label stay disabled until a group is chosen, and the
                    // feeGroupSpinner branch restores the listener.
                    termView.setOnClickListener(null);
                    loadFeeGroups();

                } else {
                    // A fee type without groups clears any group left over from an earlier choice.
                    feeGroup = "";
                    termView.setOnClickListener(this);
                }
            } else if (parent.getId() == feeGroupSpinner.getId()) {
                feeGroup = feeGroupIds.get(position - 1);
                termView.setOnClickListener(this);
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
