/*
 * Lets the user tag people in one gallery image and save the tags with the image's title and
 * brief. Choosing a user type in the first spinner requests a list of teachers, students or
 * parents, which fills the second spinner. The FAB adds the chosen person to the shared tags list,
 * which the RecyclerView shows. Tapping the image opens a small dialog: it shows the tagged person
 * near the tap, or lets a listed name take the tap position. Submit sends the tags, title and
 * brief to the server as JSON.
 */
package com.galletia.netpro.common.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ImageListResponse;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.TeacherListResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTaggingActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    /**
     * The image record passed in through the intent extra "galleryImage"; it supplies the starting
     * tags, title, brief, id and image URL.
     */
    ImageListResponse.ImageRecord galleryImage;
    ImageView imageView;
    RubikEditText editCaption, editBrief;
    Spinner typeSpinner, userSpinner;
    FloatingActionButton fab;
    RecyclerView recyclerView;
    Button submitButton;
    LinearLayoutManager layoutManager;
    private TagAdapter tagAdapter;
    SessionManager session;
    /**
     * ids and genders line up with each other, but names has an extra hint entry at index 0. So
     * spinner position p maps to ids[p-1], genders[p-1] and names[p].
     */
    ArrayList<String> typeOptions, ids, names, genders;
    /**
     * The one list that the dialog, TagAdapter and both JSON builders read and change. When the
     * image came in, it is the image record's own faces list, changed in place.
     */
    private ArrayList<ImageListResponse.ImageRecord.FaceTag> tags;
    private Dialog tagDialog;
    private View dialogView;
    private String logTag = "PhotoTagging", userType, parentType;
    /**
     * Empty until onCreate fills them from the image; title and brief are read from the form again
     * on submit.
     */
    private String imageId = "", title = "", brief = "";
    /**
     * Rebuilt from tags in the same order each time the dialog opens, so an index here is also an
     * index into tags.
     */
    private ArrayList<String> tagNames;
    /**
     * imageHeight and imageWidth hold the ImageView's measured size, updated before every draw;
     * tagSize is half the side of the square hit area around a tap.
     */
    private float imageHeight, imageWidth, tagSize;
    /**
     * Cached window attributes of the dialog, set up once with top-left gravity.
     */
    private WindowManager.LayoutParams dialogParams;

    /**
     * x and y are the tap position relative to the ImageView, as passed from onTouch. The one
     * Dialog and its inflated view are reused for every tap.
     */
    private void showTagDialog(final float x, final float y) {

        // Dismissing first makes the isShowing check below pass, so the name list and hit test are
        // redone for the new tap.
        if (tagDialog != null && tagDialog.isShowing()) {
            tagDialog.dismiss();
        }

        // Created only on the first tap; dialogView is kept so its child views can be looked up
        // again each time.
        if (tagDialog == null) {
            tagDialog = new Dialog(this);
            tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView = getLayoutInflater().inflate(R.layout.dialog_photo_tag, null);
            tagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tagDialog.getWindow().setDimAmount(0.0f);
            tagDialog.setContentView(dialogView);
            tagDialog.setCanceledOnTouchOutside(true);
        }

        // With LEFT|TOP gravity, the tap coordinates written below are offsets from the top-left
        // corner.
        if (dialogParams == null) {
            dialogParams = tagDialog.getWindow().getAttributes();
            dialogParams.gravity = Gravity.LEFT | Gravity.TOP;
        }

        dialogParams.x = (int) x;
        dialogParams.y = (int) y;

        if (tagDialog != null) {
            RubikLight tagNameText = (RubikLight) dialogView.findViewById(R.id.tv_name);
            final AutoCompleteTextView autoProgram = (AutoCompleteTextView) dialogView.findViewById(R.id.auto_tv);
            Button btnTag = (Button) dialogView.findViewById(R.id.btn_tag);

            // Cleared before refilling; without this, names from earlier taps would pile up and
            // indexes would no longer match tags.
            tagNames.clear();

            if (!tagDialog.isShowing() && tags != null) {
                String taggedName = "";
                // Every tag is tested, so if several lie near the tap, the last matching one in
                // list order is the name shown.
                for (ImageListResponse.ImageRecord.FaceTag tag : tags) {
                    tagNames.add(tag.getUserName());

                    String strMouseX = tag.getMouseX();
                    String strMouseY = tag.getMouseY();
                    String strImageHeight = tag.getImgH();
                    String strImageWidth = tag.getImgW();

                    // A missing or empty stored value stays 0, which later means that value is
                    // unknown.
                    float tagMouseX = 0.0f, tagMouseY = 0.0f;
                    float tagImageHeight = 0.0f, tagImageWidth = 0.0f;
                    if (!TextUtils.isEmpty(strMouseX)) {
                        tagMouseX = Float.valueOf(strMouseX);
                    }

                    if (!TextUtils.isEmpty(strMouseY)) {
                        tagMouseY = Float.valueOf(strMouseY);
                    }

                    if (!TextUtils.isEmpty(strImageHeight)) {
                        tagImageHeight = Float.valueOf(strImageHeight);
                    }

                    if (!TextUtils.isEmpty(strImageWidth)) {
                        tagImageWidth = Float.valueOf(strImageWidth);
                    }

                    // Ratio between the current image size and the size the tag was stored with
                    float finalImageHeight = 0.0f, finalImageWidth = 0.0f;
                    // Example: a tag saved with imgW 500 on a view now 1000 wide gives a width
                    // ratio of 2.
                    if (tagImageHeight > 0) {
                        finalImageHeight = imageHeight / tagImageHeight;
                    }

                    if (tagImageWidth > 0) {
                        finalImageWidth = imageWidth / tagImageWidth;
                    }

                    Log.d(logTag, "mouseX " + tagMouseX);
                    Log.d(logTag, "mouseY " + tagMouseY);
                    // If the ratio or the stored coordinate is 0, the touch point itself is used.
                    // That alone would always match, but the zero check further down skips it.
                    float newMouseX = x, newMouseY = y;
                    // Continuing the example, a stored mouseX of 100 scales to 100 * 2 = 200 in
                    // current view pixels.
                    if (finalImageWidth > 0 && tagMouseX > 0) {
                        newMouseX = tagMouseX * finalImageWidth;
                    }

                    if (finalImageHeight > 0 && tagMouseY > 0) {
                        newMouseY = tagMouseY * finalImageHeight;
                    }

                    Log.d(logTag, "faceX " + newMouseX);
                    Log.d(logTag, "faceY " + newMouseY);
                    // A tag matches when it lies within tagSize of the touch point
                    float minWidth = x - tagSize;
                    float maxWidth = x + tagSize;
                    float minHeight = y - tagSize;
                    float maxHeight = y + tagSize;

                    Log.d(logTag, "minWidth " + minWidth);
                    Log.d(logTag, "maxWidth " + maxWidth);
                    Log.d(logTag, "minheight " + minHeight);
                    Log.d(logTag, "maxheight " + maxHeight);
                    // A tag with no stored position never counts as a hit, and it leaves an
                    // earlier match as it was.
                    if (tagMouseX == 0.0f || tagMouseY == 0.0f) {
                        continue;
                    }
                    if (newMouseX < maxWidth && newMouseX > minWidth && newMouseY < maxHeight && newMouseY > minHeight) {
                        taggedName = tag.getUserName();
                    }
                }
                // Suggestions come only from names already in tags and appear after one typed
                // character.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.select_dialog_item, tagNames);
                autoProgram.setThreshold(1);
                autoProgram.setAdapter(adapter);

                Log.d(logTag, "taggedUserName " + taggedName);
                // A hit shows the name as read-only text. With no hit, the dialog shows the search
                // box and Tag button so a tag can be given this position.
                if (!TextUtils.isEmpty(taggedName)) {
                    tagNameText.setVisibility(View.VISIBLE);
                    autoProgram.setVisibility(View.GONE);
                    btnTag.setVisibility(View.GONE);
                    tagNameText.setText(taggedName);
                } else {
                    tagNameText.setVisibility(View.GONE);
                    autoProgram.setVisibility(View.VISIBLE);
                    btnTag.setVisibility(View.VISIBLE);
                    // The listener is set again on each no-hit tap and captures that tap's x and
                    // y.
                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The typed text must exactly equal a tagged name. Otherwise nothing
                            // changes and the dialog stays open.
                            String tag = autoProgram.getText().toString();
                            if (!TextUtils.isEmpty(tag)) {
                                boolean nameFound = false;
                                for (String name : tagNames) {
                                    if (TextUtils.equals(name, tag)) {
                                        // indexOf returns the first entry with that name, and
                                        // because tagNames follows tags, the same index reaches
                                        // the matching FaceTag.
                                        int index = tagNames.indexOf(name);
                                        // The tap position and the current view size are saved
                                        // together, so the scale ratio is 1 until the view size
                                        // changes.
                                        tags.get(index).setMouseX(String.valueOf(x));
                                        tags.get(index).setMouseY(String.valueOf(y));
                                        tags.get(index).setImgH(String.valueOf(imageHeight));
                                        tags.get(index).setImgW(String.valueOf(imageWidth));
                                        nameFound = true;
                                    }
                                }
                                if (nameFound) {
                                    tagDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }
            // Called on every tap, whether or not a tag was hit.
            tagDialog.show();
        }
    }

    /**
     * Both spinners use this activity as their listener, so onItemSelected tells them apart by
     * view id.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> options) {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(this, R.layout.spinner_item, options);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * The hint goes in first, ahead of all server rows, which gives names its offset of one.
     * parentType, set by the type spinner, picks whether the mother's or the father's name fields
     * are used. The gender is fixed by that choice, not read from the record.
     */
    private void populateParents(ParentListResponse parentListResponse) {
        ArrayList<ParentListResponse.ParentRecord> parents = parentListResponse.getRecords();
        ids.clear();
        names.clear();
        genders.clear();
        names.add("Select Parent");
        if (parents != null) {
            for (ParentListResponse.ParentRecord parent : parents) {
                ids.add(parent.getParentId());

                if (TextUtils.equals(parentType, "mother")) {
                    String motherName = parent.getMotherName();
                    // Middle and last names are added with a space only when AppHelper reports
                    // them as present.
                    if (!AppHelper.isEmptyOrNull(parent.getMotherMiddleName())) {
                        motherName = motherName + " " + parent.getMotherMiddleName();
                    }
                    if (!AppHelper.isEmptyOrNull(parent.getMotherLastName())) {
                        motherName = motherName + " " + parent.getMotherLastName();
                    }
                    genders.add("female");
                    names.add(motherName);
                } else {
                    String fatherName = parent.getFatherName();
                    if (!AppHelper.isEmptyOrNull(parent.getFatherMiddleName())) {
                        fatherName = fatherName + " " + parent.getFatherMiddleName();
                    }
                    if (!AppHelper.isEmptyOrNull(parent.getFatherLastName())) {
                        fatherName = fatherName + " " + parent.getFatherLastName();
                    }
                    genders.add("male");
                    names.add(fatherName);
                }
            }
        }
        // Gives the user spinner a new adapter, which replaces any list shown for an earlier type.
        populateSpinner(userSpinner, names);
    }

    /**
     * Fills the same three lists as the parent and student loaders; gender comes from each teacher
     * record. A last name is added only when it is non-empty.
     */
    private void populateTeachers(TeacherListResponse response) {
        ArrayList<TeacherListResponse.TeacherInfo> teachers = response.getRecords();
        ids.clear();
        names.clear();
        genders.clear();
        names.add("Select Teacher");
        if (teachers != null) {
            for (TeacherListResponse.TeacherInfo teacher : teachers) {
                ids.add(teacher.getTeacherId());
                genders.add(teacher.getGender());
                String teacherName = teacher.getName();
                String teacherLastName = teacher.getLastName();
                if (!TextUtils.isEmpty(teacherLastName)) {
                    teacherName = teacherName + " " + teacherLastName;
                }
                names.add(teacherName);
            }
        }
        populateSpinner(userSpinner, names);
    }

    /**
     * Student names are used as returned; ids, names and genders keep the same order as the server
     * list.
     */
    private void populateStudents(StudentsResponse response) {
        ArrayList<StudentsResponse.Student> students = response.getStudents();
        ids.clear();
        names.clear();
        genders.clear();
        names.add("Select Student");
        if (students != null) {
            for (StudentsResponse.Student student : students) {
                ids.add(student.getStudentId());
                names.add(student.getName());
                genders.add(student.getGender());
            }
        }
        populateSpinner(userSpinner, names);
    }

    /**
     * The up arrow enabled here is handled by onOptionsItemSelected, which finishes the activity.
     */
    private void setupActionBar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Photo Tagging");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Must run before any list response arrives, since the populate methods clear these lists. The
     * type options' order matches positions 1 to 4 in onItemSelected.
     */
    private void initLists() {
        ids = new ArrayList<>();
        names = new ArrayList<>();
        typeOptions = new ArrayList<>();
        tagNames = new ArrayList<>();
        genders = new ArrayList<>();

        typeOptions.add("Select User Type");
        typeOptions.add("Teacher");
        typeOptions.add("Student");
        typeOptions.add("Parent (Father)");
        typeOptions.add("Parent (Mother)");

        populateSpinner(typeSpinner, typeOptions);
    }

    /**
     * The reply comes back through onSuccessMessage under the key "getTeacher", with a progress
     * message shown meanwhile.
     */
    private void loadTeachers() {
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        ApiRequest<TeacherListResponse> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(this, "get_all_teachers", requestBody, "getTeacher", TeacherListResponse.class, "Getting Teacher...");
    }

    /**
     * The session's user_type goes first, then the chosen userType under the same name, so the
     * form carries both. The reply comes back under "getStudents".
     */
    private void loadStudents() {
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("user_type", userType)
                .build();
        ApiRequest<StudentsResponse> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(this, "inventory_get_users_by_user_type", requestBody, "getStudents", StudentsResponse.class, "Getting Students...");
    }

    /**
     * Uses the same endpoint as the student request with userType "parent"; the reply is routed
     * under "getParents".
     */
    private void loadParents() {
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("user_type", userType)
                .build();
        ApiRequest<ParentListResponse> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(this, "inventory_get_users_by_user_type", requestBody, "getParents", ParentListResponse.class, "Getting Parents...");
    }

    /**
     * Tags is made non-null because both JSON builders loop over it. With no network connection
     * the request is not sent and nothing else happens.
     */
    private void submitTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        String json = buildRequestBody();
        Log.d(logTag, "json " + json);
        if (SessionManager.isNetworkConnected()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            ApiRequest<BaseResponse> apiRequest = new ApiRequest<>(this);
            apiRequest.sendRequest(this, "photo_gallery_edit_image", requestBody, "updateImage", BaseResponse.class);
        }
    }

    /**
     * The image id, title and brief come from the fields set in onCreate and onClick. If a put
     * throws, the error is printed and the object built so far is still returned.
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("image_id", imageId);
            jsonObject.put("title", title);
            jsonObject.put("brief", brief);
            jsonObject.put("people_tags", buildPeopleTagsJson());
            jsonObject.put("face_tags", buildFaceTagsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes one position object for each tag, in the same order as people_tags, so the same index
     * in both arrays refers to one person. A tag added without a tap position sends its unset
     * values.
     */
    private JSONArray buildFaceTagsJson() {
        JSONArray jsonArray = new JSONArray();

        for (ImageListResponse.ImageRecord.FaceTag tag : tags) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mouesX", tag.getMouseX());
                jsonObject.put("mouseY", tag.getMouseY());
                jsonObject.put("imgW", tag.getImgW());
                jsonObject.put("imgH", tag.getImgH());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Writes each tag's identity fields, as set by the FAB handler or loaded with the image.
     */
    private JSONArray buildPeopleTagsJson() {
        JSONArray jsonArray = new JSONArray();

        for (ImageListResponse.ImageRecord.FaceTag tag : tags) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_name", tag.getUserName());
                jsonObject.put("user_type", tag.getUserType());
                jsonObject.put("user_gender", tag.getUserGender());
                jsonObject.put("user_id", tag.getUserId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        if (message.equals("getTeacher")) {
            TeacherListResponse teacherListResponse = (TeacherListResponse) response;
            if (TextUtils.equals(teacherListResponse.getStatus(), "1")) {
                populateTeachers(teacherListResponse);
            } else if (TextUtils.equals(teacherListResponse.getStatus(), "0")) {
                onFailure2(teacherListResponse.getMessage());
            }
        } else if (message.equals("getStudents")) {
            StudentsResponse studentsResponse = (StudentsResponse) response;
            if (TextUtils.equals(studentsResponse.getStatus(), "1")) {
                populateStudents(studentsResponse);
            } else if (TextUtils.equals(studentsResponse.getStatus(), "0")) {
                onFailure2(studentsResponse.getMessage());
            }
        } else if (message.equals("getParents")) {
            ParentListResponse parentListResponse = (ParentListResponse) response;
            if (TextUtils.equals(parentListResponse.getStatus(), "1")) {
                populateParents(parentListResponse);
            } else if (TextUtils.equals(parentListResponse.getStatus(), "0")) {
                onFailure2(parentListResponse.getMessage());
            }
        } else if (message.equals("updateImage")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // On a saved update, the confirmation is shown through onFailure2, RESULT_OK is set
            // and the activity closes.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                onFailure2("Successfully Updated");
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
    public void onClick(View view) {
        // The FAB adds the person chosen in the user spinner as a tag with no position yet; a tap
        // on the image and the Tag button give it one. Example: spinner position 2 takes ids[1],
        // genders[1] and names[2].
        if (view.getId() == fab.getId()) {
            int userSelectedIndex = userSpinner.getSelectedItemPosition();
            // Position 0 is the "Select ..." hint entry
            if (userSelectedIndex < 1) {
                return;
            }
            ImageListResponse.ImageRecord.FaceTag faceTag = new ImageListResponse.ImageRecord.FaceTag();
            if (tags == null) {
                tags = new ArrayList<>();
            }
            // userType comes from the type spinner, so the tag records the type chosen when it was
            // added.
            faceTag.setUserType(userType);
            faceTag.setUserId(ids.get(userSelectedIndex - 1));
            faceTag.setUserGender(genders.get(userSelectedIndex - 1));
            faceTag.setUserName(names.get(userSelectedIndex));
            tags.add(faceTag);
            // tagAdapter exists only if tags was non-null in onCreate. When the image had no
            // faces, tags is created here, and tagAdapter is created and set at this call.
            if (tagAdapter == null) {
                tagAdapter = new TagAdapter();
                recyclerView.setAdapter(tagAdapter);
            } else {
                tagAdapter.notifyDataSetChanged();
            }
        } else if (view.getId() == submitButton.getId()) {
            // The title and the brief are read back from the form.
            title = editCaption.getText().toString();
            brief = editBrief.getText().toString();
            // An empty title stops the submit and shows an error on the caption field; an empty
            // brief is allowed.
            if (TextUtils.isEmpty(title)) {
                editCaption.setError("Please enter title");
                return;
            }
            submitTags();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_tagging);

        galleryImage = (ImageListResponse.ImageRecord) getIntent().getSerializableExtra("galleryImage");
        imageView = (ImageView) findViewById(R.id.imageView);
        editCaption = (RubikEditText) findViewById(R.id.edit_caption);
        editBrief = (RubikEditText) findViewById(R.id.edit_brief);
        typeSpinner = (Spinner) findViewById(R.id.spinner_type);
        userSpinner = (Spinner) findViewById(R.id.spinner_users);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        submitButton = (Button) findViewById(R.id.btn_submit);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        tagSize = 64.0f;

        session = SessionManager.getInstance(this);

        // Without the extra, tags stays null, imageId stays empty and no image is loaded.
        if (galleryImage != null) {
            tags = galleryImage.getFaces();
            brief = galleryImage.getBrief();
            title = galleryImage.getTitle();
            imageId = galleryImage.getId();
            editCaption.setText(title);
            editBrief.setText(brief);
            String imageUrl = galleryImage.getMain();
            if (!AppHelper.isEmptyOrNull(imageUrl))
                Picasso.with(this).load(imageUrl).into(imageView);
        }

        // When the image had no face list, the adapter is made later by the first FAB press.
        if(tags != null) {
            tagAdapter = new TagAdapter();
            recyclerView.setAdapter(tagAdapter);
        }

        fab.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        imageView.setOnTouchListener(this);

        initLists();
        setupActionBar();

        // The size is read on every pre-draw, so it is ready before the first tap and follows
        // later layout changes. Returning true lets the draw go on.
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageHeight = imageView.getMeasuredHeight();
                        imageWidth = imageView.getMeasuredWidth();
                        return true;
                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            if (parent.getId() == typeSpinner.getId()) {
                if (position == 1) {
                    userType = "teacher";
                    loadTeachers();
                } else if (position == 2) {
                    userType = "student";
                    loadStudents();
                } else if (position == 3) {
                    userType = "parent";
                    parentType = "father";
                    loadParents();
                } else if (position == 4) {
                    userType = "parent";
                    parentType = "mother";
                    loadParents();
                }
            } else if (parent.getId() == userSpinner.getId()) {

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        Log.d(logTag, "x " + event.getX());
        Log.d(logTag, "y " + event.getY());

        if (action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_UP) {
                showTagDialog(x, y);
            }
        }

        return true;
    }

    /**
     * Reads the activity's tags field directly, so a change to tags needs a notify call here to
     * show up.
     */
    public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateRow(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((TagViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        public void bindRow(TagViewHolder holder, int position) {
            ImageListResponse.ImageRecord.FaceTag tag = tags.get(position);

            holder.nameText.setText(tag.getUserName());
        }

        /**
         * Reuses a general row layout; the view holder hides the parts that tags do not use.
         */
        public TagViewHolder inflateRow(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(PhotoTaggingActivity.this);
            View rowView = inflater.inflate(R.layout.row_homework_all, parent, false);
            return new TagViewHolder(rowView);
        }


        /**
         * Only the delete icon responds to clicks; the description, dates and eye icon are hidden.
         */
        public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            FontAwesome deleteIcon, eyeIcon;
            RubikLight nameText, startDateText, endDateText, descriptionText;
            LinearLayout datesLayout;

            public TagViewHolder(View itemView) {
                super(itemView);

                deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
                eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
                nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
                startDateText = (RubikLight) itemView.findViewById(R.id.tv_start_date);
                endDateText = (RubikLight) itemView.findViewById(R.id.tv_end_date);
                descriptionText = (RubikLight) itemView.findViewById(R.id.tv_description);
                datesLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);

                descriptionText.setVisibility(View.GONE);
                datesLayout.setVisibility(View.GONE);
                eyeIcon.setVisibility(View.GONE);

                deleteIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Removing a tag also removes it from the dialog's name list the next time it
                // opens and from the JSON sent on submit.
                if (view.getId() == deleteIcon.getId()) {
                    tags.remove(getAdapterPosition());
                    TagAdapter.this.notifyItemRemoved(getAdapterPosition());
                }
            }
        }
    }
}
