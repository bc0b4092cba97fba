/*
 * Lets the user create or edit a meal: a name, one of four meal types picked from a spinner, and a
 * list of item names edited in a RecyclerView. onCreate reads mealId and action from the
 * arguments. onCreateView then wires the widgets, fills the type list, and sets up the item
 * adapter and spinner; in "edit" mode it also requests the stored meal, and showMeal fills the
 * form from the reply. Each row's TextWatcher writes edits straight into mealItems, and the
 * spinner stores a type code in mealType. Submit validates the form, posts a JSON body built from
 * the session and these fields, and on status "1" dismisses and notifies the host activity.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.schooladmin.models.CategoryListResponse2;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies come back through the onSuccessMessage override, keyed by the purpose string
 * passed with each request.
 */
public class AddMealDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    RubikEditText mealNameInput;
    Spinner mealTypeSpinner;
    FloatingActionButton addItemButton;
    RecyclerView itemsRecycler;
    Button submitButton;

    private Context context;
    LinearLayoutManager layoutManager;
    SessionManager session;

    /**
     * Both mealId and action come from the arguments in onCreate; action "edit" switches the
     * dialog to update mode.
     */
    private String mealId = "";
    private String action = "";
    /**
     * Refreshed from the name field on every submit click, so the value set by showMeal only seeds
     * the input.
     */
    private String mealName = "";
    /**
     * Holds a type code such as "noon_meal", not the display label. It is empty until the spinner
     * or a loaded meal sets it, and submit refuses to send while it is empty.
     */
    private String mealType = "";
    private String logTag = "AddMealDialog";

    ArrayList<String> mealTypes;
    /**
     * The adapter reads this field on every call rather than keeping its own copy, so reassigning
     * it changes what the rows show.
     */
    ArrayList<CategoryListResponse2.Category.CategoryItem> mealItems;

    private MealItemAdapter itemAdapter;
    /**
     * Set in onAttach and cleared in onDetach. The null check before use means a reply that
     * arrives after detach skips the callback.
     */
    OnMealAddedListener listener;

    /**
     * Arguments are read back in onCreate(Bundle). Passing an action other than "edit" makes the dialog
     * create a new meal.
     */
    public static android.support.v4.app.DialogFragment newInstance(String mealId, String action) {
        AddMealDialog addMealDialog = new AddMealDialog();
        Bundle bundle = new Bundle();
        bundle.putString("mealId", mealId);
        bundle.putString("action", action);
        addMealDialog.setArguments(bundle);
        return addMealDialog;
    }

    public interface OnMealAddedListener {
        void onMealAdded();
    }

    /**
     * Handles the "getMeal" reply in edit mode. A null record leaves the form untouched.
     */
    private void showMeal(CategoryListResponse2 mealsResponse) {
        CategoryListResponse2.Category meal = mealsResponse.getRecord();

        if (meal != null) {
            mealName = meal.getName();
            mealNameInput.setText(mealName);
            mealType = meal.getType();
            // These spinner indexes match the order of labels in setupMealTypes and the codes in
            // onItemSelected. For example, "evening_meal" selects index 3, "Evening Meal". An
            // unknown code leaves the spinner where it is but is still kept in mealType.
            if (TextUtils.equals(mealType, "morning_meal")) {
                mealTypeSpinner.setSelection(1);
            } else if (TextUtils.equals(mealType, "noon_meal")) {
                mealTypeSpinner.setSelection(2);

            } else if (TextUtils.equals(mealType, "evening_meal")) {
                mealTypeSpinner.setSelection(3);

            } else if (TextUtils.equals(mealType, "night_meal")) {
                mealTypeSpinner.setSelection(4);
            }
            // Replacing the list reference is enough here because getItemCount and bindItem read
            // mealItems through the outer field.
            mealItems = meal.getItems();
            itemAdapter.notifyDataSetChanged();
        }
    }

    private void setupMealTypes() {

        // Index 0 is the hint and indexes 1–4 map to the type codes, so reordering these labels
        // would break both showMeal and onItemSelected.
        mealTypes.add("Select Meal Type");
        mealTypes.add("Morning Meal");
        mealTypes.add("Noon Meal");
        mealTypes.add("Evening Meal");
        mealTypes.add("Night Meal");
        // The adapter must exist before loadMeal runs, since showMeal calls itemAdapter when the
        // reply arrives.
        setupItemList();
        setupSpinner();

        if (TextUtils.equals(action, "edit")) {
            submitButton.setText("Update Meal");
            loadMeal();
        }
    }

    private void loadMeal() {

        // The base form from AppHelper plus record_id; the reply is routed back under the purpose
        // "getMeal".
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .add("record_id", mealId)
                .build();

        ApiRequest<CategoryListResponse2> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequest(context, "daycare_get_meal",
                formBody, "getMeal", CategoryListResponse2.class);
    }

    private void setupItemList() {

        mealItems = new ArrayList<>();
        itemAdapter = new MealItemAdapter();
        itemsRecycler.setAdapter(itemAdapter);
    }

    private void setupSpinner() {

        HintArrayAdapter typeAdapter = new HintArrayAdapter(context, R.layout.spinner_item, mealTypes);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        mealTypeSpinner.setAdapter(typeAdapter);
        mealTypeSpinner.setOnItemSelectedListener(this);
    }

    public class MealItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((MealItemViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // Reads the outer mealItems on every call, so the count follows additions, removals
            // and the list swap in showMeal.
            return mealItems.size();
        }

        public void bindItem(final MealItemViewHolder holder, int position) {

            CategoryListResponse2.Category.CategoryItem item = mealItems.get(position);
            // Detach the watcher while rebinding so setText does not write into the item
            holder.quantityInput.removeTextChangedListener(holder.itemWatcher);
            // The row's text field shows the item name, not a quantity.
            holder.quantityInput.setText(item.getName());
            // Reattaching is queued on the view's message queue rather than done inline, so the
            // watcher is back in place for the user's later typing but is off during this setText.
            holder.quantityInput.post(new Runnable() {
                @Override
                public void run() {
                    holder.quantityInput.addTextChangedListener(holder.itemWatcher);
                }
            });
        }

        public MealItemViewHolder createItemHolder(ViewGroup parent, int viewType) {

            // Reuses the bill-item row layout; the holder hides the parts a meal item does not
            // need.
            View view = LayoutInflater.from(context).inflate(R.layout.row_bill_item, parent, false);
            MealItemViewHolder holder = new MealItemViewHolder(view);
            return holder;
        }

        public class MealItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RubikEditText quantityInput;
            FloatingActionButton deleteButton;
            LinearLayout nameLayout;
            LinearLayout rateLayout;
            LinearLayout taxLayout;
            LinearLayout totalLayout;

            public MealItemViewHolder(View itemView) {
                super(itemView);
                quantityInput = (RubikEditText) itemView.findViewById(R.id.edit_quantity);
                deleteButton = (FloatingActionButton) itemView.findViewById(R.id.fab_delete_bill_item);
                nameLayout = (LinearLayout) itemView.findViewById(R.id.lin_name);
                rateLayout = (LinearLayout) itemView.findViewById(R.id.lin_rate);
                taxLayout = (LinearLayout) itemView.findViewById(R.id.lin_tax);
                totalLayout = (LinearLayout) itemView.findViewById(R.id.lin_total);

                quantityInput.setHint("Item/Food");
                quantityInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                // Hiding these four sections leaves only the text field and delete button visible
                // in each row.
                nameLayout.setVisibility(View.GONE);
                rateLayout.setVisibility(View.GONE);
                taxLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
                // itemWatcher is a field initializer, and those run before this constructor body,
                // so the watcher is already non-null here.
                quantityInput.addTextChangedListener(itemWatcher);
                deleteButton.setOnClickListener(this);
            }

            /**
             * One watcher per holder. It looks up the item by the holder's current adapter
             * position, so a recycled row writes into whichever item it is bound to now.
             */
            TextWatcher itemWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Every change is written back, including empty text. A position of -1 means
                    // the holder is not bound to an item.
                    if (getAdapterPosition() >= 0) {
                        mealItems.get(getAdapterPosition()).setName(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onClick(View v) {
                if (getAdapterPosition() >= 0) {
                    // The position is read again after the removal but before the notify, so it
                    // still names the removed row.
                    mealItems.remove(getAdapterPosition());
                    itemAdapter.notifyItemRemoved(getAdapterPosition());
                }
            }
        }
    }

    private void addItem() {

        // A new row starts with an empty name. hasBlankItem then blocks submission until the user
        // fills it in or deletes it.
        CategoryListResponse2.Category.CategoryItem item = new CategoryListResponse2.Category.CategoryItem();
        item.setName("");
        mealItems.add(item);
        itemAdapter.notifyDataSetChanged();
    }

    private void bindViews(View view) {

        mealNameInput = (RubikEditText) view.findViewById(R.id.edit_name);
        mealTypeSpinner = (Spinner) view.findViewById(R.id.spinner_type);
        addItemButton = (FloatingActionButton) view.findViewById(R.id.fab_add_meal_item);
        itemsRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        submitButton = (Button) view.findViewById(R.id.btn_add_meal);
        // session must exist before setupMealTypes, because in edit mode that calls loadMeal,
        // which builds its form from the session.
        session = SessionManager.getInstance(context);
        layoutManager = new LinearLayoutManager(context);
        itemsRecycler.setLayoutManager(layoutManager);
        // Created here, before setupMealTypes appends the labels to it.
        mealTypes = new ArrayList<>();
        addItemButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Runs last, after every view and the session are ready.
        setupMealTypes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_add_meal, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so context is set by the time bindViews uses it.
        this.context = context;
        // The host activity must implement OnMealAddedListener, or this cast throws
        // ClassCastException.
        listener = (OnMealAddedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If a key is missing this becomes null. TextUtils.equals(null, "edit") is false, so a
            // missing action means create mode.
            mealId = getArguments().getString("mealId");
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

        // Only status "1" and "0" produce a response here; any other status shows nothing and
        // leaves the dialog open.
        switch (purpose) {
            case "addMeal":
                BaseResponse response = (BaseResponse) object;
                if (TextUtils.equals(response.getStatus(), "1")) {
                    // The success text is shown through the same onFailure2 message path as
                    // errors. The dialog is dismissed before the host is told.
                    onFailure2("Successfully Added Meal");
                    dismiss();
                    if (listener != null)
                        listener.onMealAdded();
                } else if (TextUtils.equals(response.getStatus(), "0")) {
                    onFailure2(response.getMessage());
                }
                break;

            case "getMeal":
                CategoryListResponse2 mealsResponse = (CategoryListResponse2) object;
                if (TextUtils.equals(mealsResponse.getStatus(), "1")) {
                    showMeal(mealsResponse);
                } else if (TextUtils.equals(mealsResponse.getStatus(), "0")) {
                    onFailure2(mealsResponse.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    private void submitMeal() {

        String jsonData = buildMealJson();
        Log.d(logTag, "meals " + jsonData);
        // Sent as a raw JSON body with an explicit UTF-8 content type, unlike the form-encoded
        // load request, and with a progress message.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
        ApiRequest<BaseResponse> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(context, "daycare_add_meal", requestBody,
                "addMeal", BaseResponse.class, "Adding Meal...");

    }

    private String buildMealJson() {

        JSONObject mealJSON = new JSONObject();
        try {
            mealJSON.put("school_id", session.getSchoolId());
            mealJSON.put("running_year", session.getRunningYear());
            mealJSON.put("user_type", session.getUserType());
            // Only an edit carries record_id; a create request leaves the key out entirely.
            if (TextUtils.equals(action, "edit")) {
                mealJSON.put("record_id", mealId);
            }
            mealJSON.put("user_id", session.getUserId());
            mealJSON.put("name", mealName);
            mealJSON.put("type", mealType);
            // meal_items is nested as a JSON array, not a string.
            mealJSON.put("meal_items", buildItemsJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mealJSON.toString();
    }

    private JSONArray buildItemsJson() {

        JSONArray itemsJsonArray = new JSONArray();
        // Each item becomes an object with "id" and "name", in the same order as the rows.
        for (int i = 0; i < mealItems.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                String itemName = mealItems.get(i).getName();
                jsonObject.put("id", mealItems.get(i).getId());
                jsonObject.put("name", itemName);
                itemsJsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemsJsonArray;
    }

    private boolean hasBlankItem() {
        for (CategoryListResponse2.Category.CategoryItem item : mealItems) {
            // TextUtils.isEmpty counts both null and "" as blank, while a name of only spaces
            // passes.
            if (TextUtils.isEmpty(item.getName())) return true;
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == addItemButton.getId()) addItem();
        else if (v.getId() == submitButton.getId()) {

            // The checks run in order: name, type, then items. For example, name "Lunch", type
            // "noon_meal" and items ["Rice", ""] fail at hasBlankItem and show "Enter Meal Items";
            // an empty item list fails the same way.
            mealName = mealNameInput.getText().toString();
            if (TextUtils.isEmpty(mealName)) mealNameInput.setError("Please Enter Meal Name");
            else if (TextUtils.isEmpty(mealType)) onFailure2("Please Select Meal type");
            else if (mealItems.size() > 0 && !hasBlankItem()) submitMeal();
            else onFailure2("Enter Meal Items");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String selected;
        // Position 0 is the hint. Selecting it leaves the previous mealType in place instead of
        // clearing it.
        if (position > 0) {
            if (parent.getId() == mealTypeSpinner.getId()) {

                if (position == 1) selected = "morning_meal";
                else if (position == 2) selected = "noon_meal";
                else if (position == 3) selected = "evening_meal";
                else if (position == 4) selected = "night_meal";
                else return;
                mealType = selected;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
