/*
 * Lets a school admin view and assign the four daily meals for a chosen daycare room and day.
 * Loading runs as a chain of API calls: on start the rooms are fetched, a successful rooms reply
 * triggers the days fetch, and choosing a day in the second spinner fetches that room and day's
 * timetable. All replies come back through onSuccessMessage, which routes them by request tag. The
 * chosen room id and day number are kept in fields shared by the request builder, the adapter and
 * the assign dialog. After the dialog saves a meal, the timetable is fetched again so the four
 * meal rows redraw.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.dialogs.AssignMealDialog;
import com.galletia.netpro.schooladmin.models.ClassListResponse2;
import com.galletia.netpro.schooladmin.models.MealPlan;

import java.util.ArrayList;

public class MealTimeTableActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener,
        AssignMealDialog.OnMealAssignedListener
{

    /**
     * Session helper passed to AppHelper.getRequestBuilder so every request starts from the same
     * session-based builder.
     */
    private SessionManager sessionHelper;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Reused from a shared layout: classSpinner lists rooms, sectionSpinner lists days, and
     * subjectSpinner is hidden in onCreate.
     */
    private Spinner classSpinner;
    private Spinner sectionSpinner;
    private Spinner subjectSpinner;
    private Button addButton;
    LinearLayout listLayout;

    private MealAdapter mealAdapter;

    /**
     * roomIds and roomNames are parallel lists, offset by one. roomNames has the "Select Room"
     * hint at index 0, so roomIds.get(i) belongs to roomNames.get(i + 1).
     */
    private ArrayList<String> roomIds;
    private ArrayList<String> roomNames;

    /**
     * Same offset layout as the room lists: dayNames starts with the "Select Day" hint and dayIds
     * holds only real day numbers.
     */
    private ArrayList<String> dayIds;
    private ArrayList<String> dayNames;


    /**
     * Meal record for the selected day, read by the adapter on every bind. While it is null, each
     * row shows only its meal label and an add icon.
     */
    private MealPlan.MealDay.MealRecord timeTableDay;

    /**
     * Both start empty and are set only by a spinner selection. They are sent as request
     * parameters and passed to the assign dialog.
     */
    private String roomId = "";
    private String dayNo = "";


    /**
     * Binds the views, hides the subject spinner and add button this screen does not use, and
     * starts the data chain with requestRooms. The lists are created here before any reply can
     * arrive, because the populate methods append to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_wise);

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        // Nested scrolling is turned off so the list scrolls with its enclosing layout and not on
        // its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        addButton = (Button) findViewById(R.id.btn_add_progress_report);

        subjectSpinner.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        sessionHelper = SessionManager.getInstance(this);

        roomNames = new ArrayList<>();
        roomIds = new ArrayList<>();
        dayIds = new ArrayList<>();
        dayNames = new ArrayList<>();


        setupToolbar();

        // Only the rooms are requested here. The days request is sent from onSuccessMessage after
        // the rooms reply succeeds, so the days always load second.
        requestRooms();

    }

    private void setupToolbar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Meal Time-Table");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sends the session-only parameters to "daycare_get_rooms". The "getRooms" tag is how
     * onSuccessMessage recognizes the reply and casts it to ClassListResponse2.
     */
    private void requestRooms() {
        okhttp3.FormBody params = AppHelper.getRequestBuilder(sessionHelper).build();

        ApiRequest<ClassListResponse2> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequest(this, "daycare_get_rooms", params, "getRooms", ClassListResponse2.class);
    }

    /**
     * Same pattern as requestRooms, but the reply is parsed as MealPlan and tagged "getDays".
     */
    private void requestDays() {
        okhttp3.FormBody params = AppHelper.getRequestBuilder(sessionHelper).build();

        ApiRequest<MealPlan> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequest(this, "daycare_get_days", params, "getDays", MealPlan.class);
    }

    /**
     * Adds the current roomId and dayNo to the session parameters. If no room has been chosen yet,
     * roomId is still the empty string and is sent as is.
     */
    private void requestTimeTable() {
        okhttp3.FormBody params = AppHelper.getRequestBuilder(sessionHelper)
                .add("room_id", roomId)
                .add("day_no", dayNo)
                .build();

        ApiRequest<MealPlan> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequest(this, "daycare_get_timetable", params, "getTimeTable", MealPlan.class);
    }



    /**
     * Adds nothing to the base class behaviour. Tagged replies are handled in onSuccessMessage.
     */
    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * Every tag follows the same three-way rule. With status "1" the data is applied and the
     * method returns. With status "0" the server message is passed to onFailure2 at the end. With
     * any other status, or an unknown tag, the method returns and nothing is shown.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        String message = "";

        // status "1" means success, "0" carries an error message to show
        switch (tag) {
            case "getRooms":
                ClassListResponse2 classListResponse = (ClassListResponse2) response;
                if (TextUtils.equals(classListResponse.getStatus(), "1")) {
                    populateRooms(classListResponse);
                    // Starts the days request only after the rooms are in place, which keeps the
                    // two spinners loading in a fixed order.
                    requestDays();
                    return;
                }
                else if (TextUtils.equals(classListResponse.getStatus(), "0")) {
                    message = classListResponse.getMessage();
                }
                else {
                    // Any other status, including null, is ignored and no error is shown.
                    return;
                }
                break;

            case "getDays":
                MealPlan daysResponse = (MealPlan) response;
                if (TextUtils.equals(daysResponse.getStatus(), "1")) {
                    populateDays(daysResponse);
                    return;
                }
                else if (TextUtils.equals(daysResponse.getStatus(), "0")) {
                    message = daysResponse.getMessage();
                }
                else {
                    return;
                }
                break;

            case "getTimeTable":
                MealPlan timeTableResponse = (MealPlan) response;
                if (TextUtils.equals(timeTableResponse.getStatus(), "1")) {
                    populateTimeTable(timeTableResponse);
                    return;
                }
                else if (TextUtils.equals(timeTableResponse.getStatus(), "0")) {
                    message = timeTableResponse.getMessage();
                }
                else {
                    return;
                }
                break;

            default:
                return;
        }
        // Reached only through a break, that is only when status was "0".
        onFailure2(message);
    }

    /**
     * Passes the message straight to BaseActivity, which decides how it is displayed.
     */
    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    /**
     * Adds the hint first and then one name and id per room, keeping the one-place offset that
     * onItemSelected relies on. If the reply has no records, the spinner shows only the hint.
     */
    private void populateRooms(ClassListResponse2 response) {
        ArrayList<ClassListResponse2.ClassRoom> rooms = response.getRecords();
        roomNames.add("Select Room");
        if (rooms != null) {
            for (ClassListResponse2.ClassRoom classRoom : rooms) {
                roomNames.add(classRoom.getName());
                roomIds.add(classRoom.getId());
            }
        }
        fillSpinner(roomNames, classSpinner);
    }

    /**
     * Builds the day spinner the same way as the rooms. Each day's getDayNo value is stored and
     * later sent as day_no.
     */
    private void populateDays(MealPlan response) {
        ArrayList<MealPlan.MealDay> days = response.getDays();
        dayNames.add("Select Day");
        if (days != null) {
            for (MealPlan.MealDay day : days) {
                dayNames.add(day.getName());
                dayIds.add(day.getDayNo());
            }
        }
        fillSpinner(dayNames, sectionSpinner);
    }

    /**
     * Picks the record whose day number matches the selected dayNo, so a reply with several days
     * still shows only the selected one. If no day matches, timeTableDay is cleared. A
     * fresh adapter is then attached and the list container is made visible.
     */
    private void populateTimeTable(MealPlan response) {
        ArrayList<MealPlan.MealDay> days = response.getDays();

        timeTableDay = null;
        if (days != null) {
            for (MealPlan.MealDay day : days) {
                if (TextUtils.equals(dayNo, day.getDayNo())) {
                    timeTableDay = day.getRecord();
                }
            }
        }
        // Because a new adapter is attached on every reply, all four rows are rebuilt from
        // timeTableDay each time.
        mealAdapter = new MealAdapter();
        listLayout.setVisibility(View.VISIBLE);

        recyclerView.setAdapter(mealAdapter);
    }

    /**
     * Attaches the list through HintArrayAdapter, with separate layouts for the closed spinner and
     * its dropdown rows. The activity is set as the listener for both spinners, and onItemSelected
     * tells them apart by view id.
     */
    private void fillSpinner(ArrayList<String> data, Spinner spinner) {
        HintArrayAdapter dataAdapter =
                new HintArrayAdapter(this,
                        R.layout.spinner_item,
                        data);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Picking a room stores its id and reloads the timetable once a day is chosen. Picking a day
     * stores its number and loads the timetable
     * at once. For example, with roomNames ["Select Room", "Room A", "Room B"] and roomIds ["11",
     * "12"], choosing position 2 sets roomId to roomIds.get(1), which is "12".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the "Select ..." hint entry
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                roomId = roomIds.get(position - 1);
                if (!TextUtils.isEmpty(dayNo)) {
                    requestTimeTable();
                }
            }
            else if (parent.getId() == sectionSpinner.getId()) {
                dayNo = dayIds.get(position -1);
                requestTimeTable();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The toolbar's home arrow closes this screen. Every other menu item is left to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from AssignMealDialog. It refetches the timetable for the current roomId and dayNo
     * so the rows show the new assignment.
     */
    @Override
    public void onMealAssigned() {
        requestTimeTable();
    }

    /**
     * Passes the current room and day, the meal slot key, the timetable id and an action string
     * ("add" or "edit") to the dialog. It is shown under a fixed fragment tag.
     */
    private void showAddDialog(String timeTableId, String dayId, String action) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment assignMealDialog = AssignMealDialog.newInstance(roomId, dayNo, dayId, timeTableId, action);
        assignMealDialog.setCancelable(true);
        assignMealDialog.show(fm, "dialogAddMealTimeTable");
    }

    /**
     * Always shows four rows, positions 0 to 3, in the order morning, noon, evening, night. Their
     * content comes from the activity's timeTableDay and not from an adapter list.
     */
    public class MealAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateRow(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((MealViewHolder) holder, position);
        }

        /**
         * Fixed at four, one row per meal slot, even when no timetable has been loaded.
         */
        @Override
        public int getItemCount() {
            return 4;
        }

        /**
         * Every row uses the same layout and viewType is not used. The view is inflated without
         * attaching, so the RecyclerView can add it itself.
         */
        public MealViewHolder inflateRow(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(MealTimeTableActivity.this).inflate(R.layout.row_terms, parent, false);
            MealViewHolder viewHolder = new MealViewHolder(v);
            return viewHolder;
        }

        /**
         * Two modes. With no record loaded, each row shows a plain label and the add icon. With a
         * record, the row's meal name decides which icon shows, and each food item is added as its
         * own chip view below the label.
         */
        public void bindRow(MealViewHolder holder, int position) {

            if (timeTableDay == null) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.GONE);
                if (position == 0) {
                    holder.nameText.setText("Morning Meal");
                }
                else if (position == 1) {
                    holder.nameText.setText("Noon Meal");
                }
                else if (position == 2) {
                    holder.nameText.setText("Evening Meal");
                }
                else if (position == 3) {
                    holder.nameText.setText("Night Meal");
                }
            } else {
                // Each position reads its own pair of getters: the meal name and the item list for
                // that slot.
                if (position == 0) {
                    String mealName = timeTableDay.getMorningMealName();
                    // An empty or null meal name means nothing is assigned yet, so the row offers
                    // add. Otherwise it offers edit.
                    if (TextUtils.isEmpty(mealName)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    }
                    else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }
                    ArrayList<MealPlan.MealDay.MealRecord.MealItem> mealItems = timeTableDay.getMorningMealItems();
                    // A null item list adds nothing and leaves itemsLayout as it was. A non-null
                    // list makes the layout visible and appends one view per item.
                    if (mealItems != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlan.MealDay.MealRecord.MealItem items : mealItems) {
                            RubikLight textView = new RubikLight(MealTimeTableActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            textView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            textView.setText(items.getName());

                            // The 8dp value is turned into pixels for the current screen density
                            // and used on all four sides of each chip.
                            int padding = AppHelper.dpToPixels(MealTimeTableActivity.this, 8);

                            textView.setPadding(padding, padding, padding, padding);

                            textView.setBackgroundResource(R.drawable.bg_paid);

                            textView.setLayoutParams(params);

                            holder.itemsLayout.addView(textView);
                        }
                    }
                    // The label is built by string concatenation with the meal name that was just
                    // checked.
                    holder.nameText.setText("Morning Meal: " + mealName);
                }
                else if (position == 1) {
                    // Same steps as the morning row, using the noon getters.
                    String mealName = timeTableDay.getNoonMealName();
                    if (TextUtils.isEmpty(mealName)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    }
                    else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }
                    ArrayList<MealPlan.MealDay.MealRecord.MealItem> mealItems = timeTableDay.getNoonMealItems();
                    if (mealItems != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlan.MealDay.MealRecord.MealItem items : mealItems) {
                            RubikLight textView = new RubikLight(MealTimeTableActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            textView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            textView.setText(items.getName());

                            int padding = AppHelper.dpToPixels(MealTimeTableActivity.this, 8);

                            textView.setPadding(padding, padding, padding, padding);

                            textView.setBackgroundResource(R.drawable.bg_paid);

                            textView.setLayoutParams(params);

                            holder.itemsLayout.addView(textView);
                        }
                    }
                    holder.nameText.setText("Noon Meal: " + mealName);
                }
                else if (position == 2) {
                    // Same steps as the morning row, using the evening getters. The chip padding
                    // here is 4dp, not 8dp.
                    String mealName = timeTableDay.getEveningMealName();
                    if (TextUtils.isEmpty(mealName)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    }
                    else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }
                    ArrayList<MealPlan.MealDay.MealRecord.MealItem> mealItems = timeTableDay.getEveningMealItems();
                    if (mealItems != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlan.MealDay.MealRecord.MealItem items : mealItems) {
                            RubikLight textView = new RubikLight(MealTimeTableActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            textView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            textView.setText(items.getName());

                            int padding = AppHelper.dpToPixels(MealTimeTableActivity.this, 4);

                            textView.setPadding(padding, padding, padding, padding);

                            textView.setBackgroundResource(R.drawable.bg_paid);

                            textView.setLayoutParams(params);

                            holder.itemsLayout.addView(textView);
                        }
                    }
                    holder.nameText.setText("Evening Meal: " + mealName);
                }
                else if (position == 3) {
                    // Same steps as the morning row, using the night getters.
                    String mealName = timeTableDay.getNightMealName();
                    if (TextUtils.isEmpty(mealName)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    }
                    else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }
                    ArrayList<MealPlan.MealDay.MealRecord.MealItem> mealItems = timeTableDay.getNightMealItems();
                    if (mealItems != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlan.MealDay.MealRecord.MealItem items : mealItems) {
                            RubikLight textView = new RubikLight(MealTimeTableActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            textView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            textView.setText(items.getName());

                            int padding = AppHelper.dpToPixels(MealTimeTableActivity.this, 8);

                            textView.setPadding(padding, padding, padding, padding);

                            textView.setBackgroundResource(R.drawable.bg_paid);

                            textView.setLayoutParams(params);

                            holder.itemsLayout.addView(textView);
                        }
                    }
                    holder.nameText.setText("Night Meal: " + mealName);
                }

            }
        }

        /**
         * Holds one meal row's views and handles its two clicks. Because it is an inner class, it
         * reads timeTableDay from the activity at click time and not at bind time.
         */
        public class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RubikLight nameText;
            FontAwesome editIcon;
            FontAwesome deleteIcon;
            FontAwesome listIcon;
            LinearLayout itemsLayout;

            /**
             * Looks up the row's views once per holder. The list icon is hidden because this
             * screen does not use it.
             */
            public MealViewHolder(View itemView) {
                super(itemView);
                nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
                editIcon = (FontAwesome) itemView.findViewById(R.id.icon_edit);
                listIcon = (FontAwesome) itemView.findViewById(R.id.icon_list);
                deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
                itemsLayout = (LinearLayout) itemView.findViewById(R.id.lin_items);

                listIcon.setVisibility(View.GONE);


                // the delete icon is reused as an "add" button
                deleteIcon.setText(R.string.fa_plus);

                editIcon.setOnClickListener(this);
                deleteIcon.setOnClickListener(this);
            }

            /**
             * Builds the dialog arguments from the clicked row. The add icon opens the dialog with
             * an empty timetable id and action "add". The edit icon passes the loaded record's id
             * and action "edit".
             */
            @Override
            public void onClick(View v) {
                // Stays empty when no record has been loaded, and the add path never uses it.
                String timeTableId = "";

                if (timeTableDay != null) {
                    timeTableId = timeTableDay.getId();
                }

                String dayId = "";
                // The value of getAdapterPosition(), from 0 to 3, chooses the meal slot key in the same order as
                // the rows in bindRow. Any other value leaves dayId empty.
                if (getAdapterPosition() == 0) {
                    dayId = "morning_meal";
                }
                else if (getAdapterPosition() == 1) {
                    dayId = "noon_meal";
                }
                else if (getAdapterPosition() == 2) {
                    dayId = "evening_meal";
                }
                else if (getAdapterPosition() == 3) {
                    dayId = "night_meal";
                }

                // The clicked view is matched by id against this holder's icons. A click on any
                // other view opens nothing.
                if (v.getId() == deleteIcon.getId()) {
                    showAddDialog("", dayId, "add");
                } else if (v.getId() == editIcon.getId()) {
                    // The id read above is the whole day's record id, so every meal row of the day
                    // sends the same id and only dayId tells the slots apart.
                    showAddDialog(timeTableId, dayId, "edit");
                }
            }
        }
    }
}
