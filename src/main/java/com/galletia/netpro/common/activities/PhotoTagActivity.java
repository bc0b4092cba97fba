/*
 * Shows one gallery image record passed in through the intent and lets the user edit its caption,
 * choose a class and section, and add tagged people through a recipients dialog. When the user
 * submits, it posts the edited record back to the server as JSON. onCreate prefills the fields and
 * keeps only the record's student tags, then loadClassList starts an asynchronous class request.
 * Its reply arrives in onSuccessMessage, which fills the class spinner, and picking a class
 * rebuilds the section spinner. The list selectedPeople is shared by the adapter, the dialog and
 * the JSON builder, so every change to it must be followed by an adapter notification.
 */
package com.galletia.netpro.common.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.dialog.RecipientsDialog;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ImageListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity for adding tags on a image
 */
public class PhotoTagActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RecipientsDialog.OnRecipientsSelectedListener {

    /**
     * Read from the "galleryImage" intent extra. When the extra is absent it stays null, and
     * imageId, caption and brief keep their empty defaults.
     */
    ImageListResponse.ImageRecord galleryImage;
    /**
     * selectedPeople is the one list that the adapter shows, the dialog receives and
     * buildPeopleTagsJson sends. imagePeople holds every people tag of the record.
     */
    private ArrayList<ImageListResponse.ImageRecord.PeopleTag> selectedPeople, imagePeople;
    private ArrayList<ClassesResponse.ClassInfo.SectionInfo> sectionsResponse;
    FloatingActionButton fab;
    private String TAG = "PhotoTagActivity";
    private ClassesResponse classesResponse;
    /**
     * Each label list starts with a hint entry while the id lists do not, so the label at index i
     * matches the id at index i-1.
     */
    ArrayList<String> classLabels, classIds, sectionLabels, sectionIds;
    Spinner classSpinner, sectionSpinner;
    /**
     * The selected ids stay empty until a real spinner choice is made, which is what the
     * TextUtils.isEmpty checks in onClick rely on.
     */
    private String imageId = "", caption = "", brief = "", userType = "", selectedClassId = "", selectedSectionId = "";
    SessionManager session;
    ImageView imageView;
    RubikEditText captionEdit, briefEdit;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Button submitButton;
    private TaggedPeopleAdapter peopleAdapter;
    /**
     * The face tags from the record are sent back as they are, in face_tags.
     */
    private ArrayList<ImageListResponse.ImageRecord.FaceTag> faceTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_tagging);
        galleryImage = (ImageListResponse.ImageRecord) getIntent().getSerializableExtra("galleryImage");

        imageView = (ImageView) findViewById(R.id.imageView);

        captionEdit = (RubikEditText) findViewById(R.id.edit_caption);
        briefEdit = (RubikEditText) findViewById(R.id.edit_brief);

        classSpinner = (Spinner) findViewById(R.id.spinner_type);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_users);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        submitButton = (Button) findViewById(R.id.btn_submit);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);

        selectedPeople = new ArrayList<>();
        if (galleryImage != null) {
            faceTags = galleryImage.getFaces();
            imagePeople = galleryImage.getPeoples();
            // Only tags whose user type is exactly "student" are preselected. Other tags are left
            // out of selectedPeople and therefore out of people_tags on submit.
            for (ImageListResponse.ImageRecord.PeopleTag people : imagePeople) {
                if (TextUtils.equals(people.getUserType(), "student")) {
                    selectedPeople.add(people);
                }
            }

            brief = galleryImage.getBrief();
            caption = galleryImage.getTitle();
            imageId = galleryImage.getId();

            captionEdit.setText(caption);
            briefEdit.setText(brief);

            String imageUrl = galleryImage.getMain();
            // An empty or null URL skips the image load and leaves imageView as the layout set it.
            if (!AppHelper.isEmptyOrNull(imageUrl)) {
                Picasso.with(this).load(imageUrl).into(imageView);
            }

        }

        if (selectedPeople != null) {
            peopleAdapter = new TaggedPeopleAdapter();
            recyclerView.setAdapter(peopleAdapter);
        }


        fab.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The class request is asynchronous, so the spinners get their adapters later in
        // onSuccessMessage and not during onCreate.
        loadClassList();
        setupActionBar();
    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Photo Tagging");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setupSpinner(Spinner spinner, ArrayList<String> labels) {
        // The label list passed in already carries the hint text at position 0.
        HintArrayAdapter spinnerAdapter = new HintArrayAdapter(this, R.layout.spinner_item, labels);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerAdapter);
        // Both spinners share this activity as listener, and onItemSelected tells them apart by
        // view id.
        spinner.setOnItemSelectedListener(this);
    }

    private void loadClassList() {
        // The lists are recreated on every call, which drops any labels and ids from an earlier
        // load.
        classIds = new ArrayList<>();
        classLabels = new ArrayList<>();
        sectionIds = new ArrayList<>();
        sectionLabels = new ArrayList<>();
        userType = session.getUserType();

        String endPoint = "";
        // The user type picks the endpoint, for example "teacher" gives "teacher_classes". Any
        // other type returns without a request, so the class spinner never gets an adapter and the
        // fab always answers "Please Select Class".
        if (TextUtils.equals(userType, "teacher")) {
            endPoint = "teacher_classes";
        } else if (TextUtils.equals(userType, "school_admin")) {
            endPoint = "get_classes_with_sections_by_school_wise";
        } else {
            return;

        }
        fetchClasses(endPoint);
    }

    private void fetchClasses(String endPoint) {

        // A form body built from four session values identifies the school, year and user to the
        // endpoint.
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        // "getClassesData" is the name handed back to onSuccessMessage, which is how the reply is
        // routed.
        new ApiRequest<ClassesResponse>(this).sendRequest(this, endPoint, requestBody, "getClassesData", ClassesResponse.class);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String apiName) {
        super.onSuccessMessage(response, apiName);
        // Replies are dispatched by the api name given at send time. The class name is compared
        // ignoring case, while "updateImage" must match exactly.
        if (apiName.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) response;
            // Status "1" means success. For classes A and B the labels become [Select Class, A, B]
            // and the ids become [idA, idB].
            if (classesResponse.getStatus().equals("1")) {
                classLabels.clear();
                classIds.clear();
                classLabels.add("Select Class");
                classLabels.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));

                setupSpinner(classSpinner, classLabels);
            } else {
                // onFailure2 is the activity's message display and is also used for the success
                // text below.
                onFailure2(classesResponse.getMessage());
            }
        } else if (apiName.equals("updateImage")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                onFailure2("Successfully Updated");
                // Before closing, it reports RESULT_OK to the activity that started this one.
                setResult(RESULT_OK);
                finish();
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onClick(View v) {
        // The dialog opens only after both a class and a section have been chosen, and the class
        // is checked first.
        if (v.getId() == fab.getId()) {
            if (TextUtils.isEmpty(selectedClassId)) {
                onFailure2("Please Select Class");
                return;
            }

            if (TextUtils.isEmpty(selectedSectionId)) {
                onFailure2("Please Select Section");
                return;
            }

            FragmentManager fm = getSupportFragmentManager();
            DialogFragment dialogFragment = RecipientsDialog
                    .newInstance(selectedPeople, selectedClassId, selectedSectionId);
            dialogFragment.setCancelable(true);
            dialogFragment.show(fm, "dialogStudentAttendance");
        } else if (v.getId() == submitButton.getId()) {

            caption = captionEdit.getText().toString();
            brief = briefEdit.getText().toString();

            // An empty caption sets an error on the field and stops the submit before any JSON is
            // built.
            if (TextUtils.isEmpty(caption)) {
                captionEdit.setError("Please enter Caption");
                return;
            }


            submitImage();
        }
    }

    private void submitImage() {
        String json = buildImageJson();
        Log.d(TAG, "json " + json);

        // Without a network connection nothing is sent, and this method shows no message.
        if (SessionManager.isNetworkConnected()) {
            // The update is sent as a JSON body, unlike the form body that fetchClasses uses.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            new ApiRequest<BaseResponse>(this).sendRequest(this, "photo_gallery_edit_image", requestBody, "updateImage", BaseResponse.class);
        }
    }

    private String buildImageJson() {
        // If a put throws, the exception is only printed and the object is returned with whatever
        // fields were added before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("school_id", session.getSchoolId());
            object.put("running_year", session.getRunningYear());
            object.put("user_type", session.getUserType());
            object.put("user_id", session.getUserId());
            object.put("image_id", imageId);
            object.put("title", caption);
            object.put("brief", brief);
            object.put("face_tags", buildFaceTagsJson());
            object.put("people_tags", buildPeopleTagsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    private JSONArray buildFaceTagsJson() {
        // Each face tag becomes one object. A tag whose put throws is left out of the array, and
        // the loop moves on to the next tag.
        JSONArray faceTagsArray = new JSONArray();
        for (ImageListResponse.ImageRecord.FaceTag faceTag : faceTags) {
            JSONObject object = new JSONObject();
            try {
                object.put("mouesX", faceTag.getMouseX());
                object.put("mouseY", faceTag.getMouseY());
                object.put("imgW", faceTag.getImgW());
                object.put("imgH", faceTag.getImgH());

                faceTagsArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return faceTagsArray;
    }

    private JSONArray buildPeopleTagsJson() {
        // Each entry in selectedPeople becomes one object, in list order, carrying its name, type,
        // gender and id.
        JSONArray peopleTagsArray = new JSONArray();
        for (ImageListResponse.ImageRecord.PeopleTag peopleTag : selectedPeople) {
            JSONObject object = new JSONObject();
            try {
                object.put("user_name", peopleTag.getUserName());
                object.put("user_type", peopleTag.getUserType());
                object.put("user_gender", peopleTag.getUserGender());
                object.put("user_id", peopleTag.getUserId());

                peopleTagsArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return peopleTagsArray;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the hint and is ignored, so an earlier selection stays in effect. Position
        // 2 on the class spinner gives classIds.get(1).
        if (position > 0) {
            if (adapterView.getId() == classSpinner.getId()) {
                selectedClassId = classIds.get(position - 1);
                Log.d(TAG, "classid = " + selectedClassId);
                selectedSectionId = "";

                // The section lists are rebuilt for the newly chosen class, keeping the same
                // hint-first layout as the class lists.
                sectionLabels.clear();
                sectionIds.clear();
                sectionLabels.add("Select Section");
                // The sections found for selectedClassId feed the labels through getUserTypes and
                // the ids through getUserNames, so both lists follow the same section order.
                sectionsResponse = AppHelper.findSubItems(selectedClassId, classesResponse);
                sectionLabels.addAll(AppHelper.getUserTypes(sectionsResponse));
                sectionIds.addAll(AppHelper.getUserNames(sectionsResponse));

                setupSpinner(sectionSpinner, sectionLabels);
            } else if (adapterView.getId() == sectionSpinner.getId()) {
                selectedSectionId = sectionIds.get(position - 1);
                Log.d(TAG, "sectionId = " + selectedSectionId);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onRecipientsSelected(ArrayList<ImageListResponse.ImageRecord.PeopleTag> records) {

        // records is the whole selection the dialog returns, so it replaces selectedPeople.
        // Duplicates are checked only against selectedPeople, using PeopleTag equality. If the
        // same person appears twice in records, both copies are added.
        selectedPeople.clear();
        ArrayList<ImageListResponse.ImageRecord.PeopleTag> uniqueMembers = new ArrayList<>();

        if (records != null) {
            for (ImageListResponse.ImageRecord.PeopleTag record : records) {

                if (!selectedPeople.contains(record)) {
                    uniqueMembers.add(record);
                }
            }
        }

        Log.d(TAG, "newPeoples size " + uniqueMembers.size());
        selectedPeople.addAll(uniqueMembers);

        if (peopleAdapter == null) {
            peopleAdapter = new TaggedPeopleAdapter();
        }

        // The notification is posted to the RecyclerView's message queue, so it runs on the UI
        // thread after the current work ends.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                peopleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The adapter reads selectedPeople directly without a copy. Any change to that list has to be
     * followed by a notify call, or the rows go stale.
     */
    public class TaggedPeopleAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A row count of zero means an empty list and no rows, which is the state when no
            // student tags exist and none have been added.
            return selectedPeople.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPersonHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPerson((PersonViewHolder) holder, position);
        }

        public void bindPerson(PersonViewHolder holder, int position) {
            ImageListResponse.ImageRecord.PeopleTag record = selectedPeople.get(position);

            holder.nameText.setText(record.getUserName());
        }

        public PersonViewHolder createPersonHolder(ViewGroup parent, int viewType) {

            View row = LayoutInflater.from(PhotoTagActivity.this)
                    .inflate(R.layout.row_homework_all, parent, false);
            return new PersonViewHolder(row);
        }

        public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RubikLight nameText, startDateText, endDateText, descriptionText;
            FontAwesome deleteIcon, eyeIcon;
            LinearLayout datesLayout;

            /**
             * The holder looks up every view of the shared row, including ones it hides right
             * away, and listens only on the delete icon.
             */
            public PersonViewHolder(View itemView) {
                super(itemView);

                deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
                eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
                nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
                startDateText = (RubikLight) itemView.findViewById(R.id.tv_start_date);
                endDateText = (RubikLight) itemView.findViewById(R.id.tv_end_date);
                descriptionText = (RubikLight) itemView.findViewById(R.id.tv_description);
                datesLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);
                // The shared row layout is reduced to the name and the delete icon
                descriptionText.setVisibility(View.GONE);
                datesLayout.setVisibility(View.GONE);
                eyeIcon.setVisibility(View.GONE);

                deleteIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == deleteIcon.getId()) {
                    // Deleting a person takes them out of selectedPeople, so they disappear from
                    // the list and are left out of people_tags on the next submit.
                    selectedPeople.remove(getAdapterPosition());
                    TaggedPeopleAdapter.this.notifyItemRemoved(getAdapterPosition());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button closes the screen without submitting and without
            // setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
