/*
 * Shows a class's fee dues and payments through a chain of three server calls driven by two
 * spinners. Creating the view binds the widgets and requests the school's classes. That reply
 * fills the class spinner, choosing a class requests the fee types, that reply fills the fee-type
 * spinner, and choosing a fee type requests the class fee summary shown in the totals and the
 * list. Each request passes this fragment to ApiRequest with a tag, and onSuccessMessage routes
 * each reply by that tag. The selected ids and the name and id lists are the state shared between
 * these steps.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galletia.netpro.schooladmin.adapters.ClassFeeAdapter;
import com.galletia.netpro.schooladmin.models.ClassFeeSummary;
import com.galletia.netpro.schooladmin.models.TypeList;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ClassWiseFeeFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    private final String TAG = ClassWiseFeeFragment.class.getSimpleName();
    Context context;
    SessionManager userSession;
    LinearLayoutManager layoutManager;
    RecyclerView feeRecycler;
    RubikLight paidView;
    RubikLight paidLabel;
    RubikLight totalDueView;
    RubikLight totalDueLabel;
    RubikLight emptyView;
    Spinner classSpinner;
    Spinner feeTypeSpinner;
    LinearLayout spinnersLayout;
    LinearLayout detailsLayout;
    LinearLayout parentLayout;
    LinearLayout listLayout;
    private String selectedClassId;
    private String selectedFeeType;
    /**
     * Appended directly after each amount with no space and also handed to the list adapter; it
     * starts empty and is replaced by the currency of each fee summary shown.
     */
    private String currencySuffix = "";
    private ClassFeeAdapter feeAdapter;
    /**
     * Spinner labels for classes, where index 0 holds the hint entry, so the name at index i+1
     * belongs to the id at index i of classIds.
     */
    private ArrayList<String> classNames;
    /**
     * Fee-type labels, with the same hint offset against feeTypeIds as the class lists.
     */
    private ArrayList<String> feeTypeNames;
    private ArrayList<String> classIds;
    private ArrayList<String> feeTypeIds;
    private ArrayList<ClassFeeSummary.StudentFees> feeItems;

    /**
     * Both selections start empty rather than null, so the fee detail request never sends a null
     * value.
     */
    public ClassWiseFeeFragment() {
        selectedClassId = "";
        selectedFeeType = "";
    }

    /**
     * Fills both totals with the currency appended. With student rows, it hands them to a new
     * ClassFeeAdapter and hides the spinners; with none, it shows the empty message.
     * spinnersLayout is not touched in the empty case, so the selectors stay on screen for another
     * choice.
     */
    private void showFeeDetails(ClassFeeSummary feeSummary) {
        detailsLayout.setVisibility(View.VISIBLE);
        String classTotalDue = feeSummary.getClassTotalDue();
        String classTotalPaid = feeSummary.getClassTotalPaid();
        currencySuffix = feeSummary.getCurrency();
        totalDueView.setText(classTotalDue + currencySuffix);
        paidView.setText(classTotalPaid + currencySuffix);

        feeItems = feeSummary.getStudents();
        listLayout.setVisibility(View.VISIBLE);
        if (feeItems.size() > 0) {
            spinnersLayout.setVisibility(View.GONE);
            feeRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            feeAdapter = new ClassFeeAdapter(context, feeItems, currencySuffix);
            // The adapter is attached through post, so it is set when the recycler's queued
            // message runs on the UI thread, not during this call.
            feeRecycler.post(new Runnable() {
                @Override
                public void run() {
                    feeRecycler.setAdapter(feeAdapter);
                }
            });

        } else {
            feeRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No data available");
        }
    }

    /**
     * Wraps the items in a HintArrayAdapter and registers this fragment as the listener; both
     * spinners share onItemSelected, which tells them apart by view id.
     */
    private void populateSpinner(ArrayList<String> items, Spinner spinner) {
        HintArrayAdapter arrayAdapter = new HintArrayAdapter(context, R.layout.spinner_item, items);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Runs after a class is chosen and sends only the session fields, not the class id; the reply
     * arrives tagged getFeesType.
     */
    private void fetchFeeTypes() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();
        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "get_fee_types", formBody, "getFeesType", TypeList.class);
    }

    /**
     * The lists must exist before fetchClasses runs, because its reply handler clears and refills
     * them.
     */
    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        feeTypeNames = new ArrayList<>();
        feeTypeIds = new ArrayList<>();
        fetchClasses();
    }

    /**
     * Called from onCreateView, after onAttach has set context. The session must be fetched before
     * initLists, because fetchClasses reads it to build the request.
     */
    private void bindViews(View view) {
        parentLayout = (LinearLayout) view.findViewById(R.id.lin_parent);
        spinnersLayout = (LinearLayout) view.findViewById(R.id.lin_spinners);
        detailsLayout = (LinearLayout) view.findViewById(R.id.lin_class_fee_details);
        listLayout = (LinearLayout) view.findViewById(R.id.lin_list);
        classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        feeTypeSpinner = (Spinner) view.findViewById(R.id.spinner_fee_type);
        paidLabel = (RubikLight) view.findViewById(R.id.lable_class_total_paid);
        paidView = (RubikLight) view.findViewById(R.id.tv_class_total_paid);
        totalDueLabel = (RubikLight) view.findViewById(R.id.lable_class_total_due);
        totalDueView = (RubikLight) view.findViewById(R.id.tv_class_total_due);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        feeRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        userSession = SessionManager.getInstance(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        feeRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off so that an enclosing scrolling parent handles the scroll.
        feeRecycler.setNestedScrollingEnabled(false);

        // Tells the recycler that adapter content changes do not change its own size.
        feeRecycler.setHasFixedSize(true);
        classSpinner.setVisibility(View.VISIBLE);
        feeTypeSpinner.setVisibility(View.VISIBLE);
        initLists();

    }

    /**
     * Requests the classes with sections for the session's school and year; the reply is parsed as
     * ClassesResponse and tagged getClassesData.
     */
    private void fetchClasses() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();
        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "get_classes_with_sections_by_school_wise", formBody, "getClassesData", ClassesResponse.class);
    }

    /**
     * Sends both selected ids with the session fields; the reply is parsed as ClassFeeSummary and
     * tagged getClassFeeDetails.
     */
    private void fetchClassFeeDetails() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("class_id", selectedClassId)
                .add("fee_type", selectedFeeType)
                .build();
        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "class_wise_dues_fees", formBody, "getClassFeeDetails", ClassFeeSummary.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding starts the first request, so each newly created view triggers a fresh class
        // fetch.
        View view = inflater.inflate(R.layout.fragment_fees_report, container, false);
        bindViews(view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onSuccess(Object baseResponse) {
        super.onSuccess(baseResponse);

    }

    @Override
    public void onSuccessMessage(Object baseResponse, String requestTag) {
        super.onSuccessMessage(baseResponse, requestTag);

        if (requestTag.equalsIgnoreCase("getClassesData")) {
            ClassesResponse classesResponse = (ClassesResponse) baseResponse;

            if (classesResponse.getStatus().equals("1")) {

                // Clearing first keeps a repeated reply from duplicating entries. The hint goes
                // only into the names, which is why a selection subtracts one to find its id.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));

                populateSpinner(classNames, classSpinner);
            } else if (classesResponse.getStatus().equals("0")) {
                onFailure2(classesResponse.getMessage());

            }
        }

        if (requestTag.equalsIgnoreCase("getFeesType")) {
            BaseResponse response = (BaseResponse) baseResponse;

            if (response.getStatus().equals("1")) {
                TypeList typeList = (TypeList) response;
                // AppHelper's grade helpers supply the fee-type names and ids here, with the same
                // hint offset as the class lists.
                feeTypeIds.clear();
                feeTypeNames.clear();
                feeTypeNames.add("Select Fee Type");
                ArrayList<TypeList.TypeOption> typeOptions = typeList.getTypes();
                feeTypeNames.addAll(AppHelper.getGradeNames(typeOptions));
                feeTypeIds.addAll(AppHelper.getGradeIds(typeOptions));

                populateSpinner(feeTypeNames, feeTypeSpinner);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());

            }
        }

        if (requestTag.equalsIgnoreCase("getClassFeeDetails")) {
            BaseResponse response = (BaseResponse) baseResponse;
            if (response.getStatus().equals("1")) {
                // The cast relies on the request having named ClassFeeSummary.class as the
                // response type.
                ClassFeeSummary summaryResponse = (ClassFeeSummary) response;
                showFeeDetails(summaryResponse);
            } else if (response.getStatus().equals("0")) {
                onFailure2(((BaseResponse) baseResponse).getMessage());

            }
        }
    }

    @Override
    public void onFailure2(String baseResponse) {
        super.onFailure2(baseResponse);
    }


    /**
     * Example: with classIds ["4", "7"], the spinner shows the hint and then two names. Choosing
     * position 2 reads classIds.get(1), "7", and requests fee types. Choosing a fee type after
     * that requests the summary with both ids.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select ..." hint entry
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                selectedClassId = classIds.get(position - 1);
                Log.d(TAG, "classid = " + selectedClassId);
                // Choosing a new class refetches the fee types but keeps the old selectedFeeType
                // until a new type is chosen.
                fetchFeeTypes();

            } else if (parent.getId() == feeTypeSpinner.getId()) {
                selectedFeeType = feeTypeIds.get(position - 1);
                Log.d(TAG, "feeType = " + selectedFeeType);
                fetchClassFeeDetails();
            }
        }

    }

    /**
     * Clearing a selection changes nothing, and the last chosen ids are kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
