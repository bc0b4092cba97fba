/*
 * Assigns one meal to a room's timetable slot, given by room id, day number and meal type. When
 * the view is created it requests every meal, keeps those whose type equals the slot's type, and
 * shows their names behind a "Select Meal" hint. Their ids go into a parallel list shifted by one.
 * Picking an entry sets mealId, and a mealId passed in preselects its entry. Assign requires a
 * chosen meal, posts room, day, type and meal id, and on status "1" dismisses and notifies the
 * host activity.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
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
import com.galletia.netpro.schooladmin.models.CategoryListResponse2;

import java.util.ArrayList;

public class AssignMealDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Spinner mealSpinner;
    Button assignButton;

    private Context context;
    private SessionManager session;
    private String roomId = "";
    private String dayNo;
    private String type;
    private String mealId;
    private String action;
    /**
     * mealIds[i] pairs with mealNames[i + 1], because mealNames holds the hint at index 0.
     */
    ArrayList<String> mealIds;
    ArrayList<String> mealNames;
    OnMealAssignedListener listener;

    /**
     * All five values are read back in onCreate(Bundle). A non-empty mealId preselects that meal once the
     * list has loaded.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String dayNo, String type, String mealId, String action) {
        AssignMealDialog assignMealDialog = new AssignMealDialog();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putString("day_no", dayNo);
        bundle.putString("type", type);
        bundle.putString("meal_id", mealId);
        bundle.putString("action", action);
        assignMealDialog.setArguments(bundle);
        return assignMealDialog;
    }

    public interface OnMealAssignedListener {
        void onMealAssigned();
    }

    private void setupSpinner(Spinner spinner, ArrayList<String> data) {

        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Converts a preset mealId into a spinner position by adding 1 for the hint. For example,
        // mealIds ["7", "9"] and mealId "9" give index 1, so position 2. A mealId not among the
        // filtered meals selects nothing.
        if (spinner.getId() == mealSpinner.getId() && !AppHelper.isEmptyOrNull(mealId)) {

            for (String selected : mealIds) {

                if (TextUtils.equals(selected, mealId)) {
                    int selection = mealIds.indexOf(selected) + 1;
                    spinner.setSelection(selection);
                }
            }
        }
    }

    private void populateMeals(CategoryListResponse2 mealsResponse) {

        ArrayList<CategoryListResponse2.Category> meals = mealsResponse.getRecords();
        String mealType;

        // The hint is added first so that each later name sits one index after its id.
        mealNames.add("Select Meal");
        // A null record list leaves only the hint in the spinner.
        if (meals != null) {
            for (CategoryListResponse2.Category meal : meals) {
                mealType = meal.getType();

                // An exact string match on the type code. Meals of any other type are not offered
                // for this slot.
                if (TextUtils.equals(type, mealType)) {
                    mealIds.add(meal.getId());
                    mealNames.add(meal.getName());
                }
            }
        }
        setupSpinner(mealSpinner, mealNames);
    }

    private void loadMeals() {

        // No filter parameters are sent; the type filtering happens in populateMeals.
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .build();

        ApiRequest<CategoryListResponse2> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequest(context, "daycare_get_meals",
                formBody, "getMeals", CategoryListResponse2.class);
    }

    private void assignMeal() {

        // mealId comes either from the spinner or from the preset argument, so an assignment can
        // be sent without touching the spinner.
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .add("room_id", roomId)
                .add("day_no", dayNo)
                .add("type", type)
                .add("meal_id", mealId)
                .build();

        ApiRequest<BaseResponse> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequest(context, "daycare_update_timetable_day",
                formBody, "assignMeal", BaseResponse.class);
    }

    private void bindViews(View view) {

        mealSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        // Reuses another dialog's layout, so the button is relabelled here.
        assignButton = (Button) view.findViewById(R.id.btn_allot_product);
        assignButton.setText("Assign");
        session = SessionManager.getInstance(context);
        // The lists are created before loadMeals so they are ready when its reply arrives.
        mealIds = new ArrayList<>();
        mealNames = new ArrayList<>();
        loadMeals();
        assignButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allot_product, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnMealAssignedListener, or this cast throws
        // ClassCastException.
        listener = (OnMealAssignedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("room_id");
            dayNo = getArguments().getString("day_no");
            type = getArguments().getString("type");
            mealId = getArguments().getString("meal_id");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String purpose) {
        super.onSuccessMessage(object, purpose);

        // A status other than "1" or "0" produces no message and keeps the dialog open.
        switch (purpose) {
            case "getMeals":
                CategoryListResponse2 mealsResponse = (CategoryListResponse2) object;
                if (TextUtils.equals(mealsResponse.getStatus(), "1")) {
                    populateMeals(mealsResponse);

                } else if (TextUtils.equals(mealsResponse.getStatus(), "0")) {
                    onFailure2(mealsResponse.getMessage());
                }
                break;

            case "assignMeal":
                BaseResponse response = (BaseResponse) object;
                if (TextUtils.equals(response.getStatus(), "1")) {
                    // Success text goes through the same message path as errors; the dialog is
                    // dismissed before the host is notified.
                    onFailure2("Successfully Assigned Meal");
                    dismiss();
                    if (listener != null)
                        listener.onMealAssigned();
                } else if (TextUtils.equals(response.getStatus(), "0")) {
                    onFailure2(response.getMessage());
                }
                break;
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
            // TextUtils.isEmpty also treats a null mealId as "no meal chosen".
            if (TextUtils.isEmpty(mealId)) onFailure2("Select Meal");
            else assignMeal();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the "Select Meal" hint
        if (position > 0) {
            if (parent.getId() == mealSpinner.getId()) {
                // Shifts by one past the hint. For example, position 1 reads mealIds[0].
                mealId = mealIds.get(position - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
