/*
 * Shows one assignment passed in through the launching intent under the key "data". The student
 * types an answer and comments, can attach a photo, gallery image or PDF, and sends the result to
 * the "student_submit_assignment" endpoint. onCreate reads the assignment and fills the read-only
 * title, description and date fields. Tapping the file label opens a chooser, and its choice is
 * kept in pendingAction so it can be started again after a permission grant. onActivityResult
 * turns the returned data into selectedFile and mediaType; onClick then sends a multipart or a
 * plain form body depending on whether selectedFile is set, and onSuccessMessage handles the
 * reply.
 */
package com.galletia.netpro.student.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.model.AssignmentResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class StudentSubmitAssignmentActivity extends BaseActivity implements View.OnClickListener{


    /**
     * answer and comments are read from the edit fields on each submit click and then sent by both
     * upload paths; answerTitle keeps its empty initial value here and is sent as the multipart
     * "title" part.
     */
    String assignmentTitle="",assignmentDescription="",assignmentNote="",assignmentId = "",
            answerTitle="",extraTitle="",creationDate="",creationTime="",submissionDate="",submissionTime="",
            answer="",comments="";

    RubikEditText titleEdit,descEdit,answerEdit,commentEdit;
    RubikLight creationTimeView,creationDateView,submissionTimeView,submissionDateView,fileView,creationLabel ;
    Button submitButton;
    SessionManager session;

    LinearLayout creationLayout;

    Calendar calendar;

    private String logTag = "SubmitAssignment";

    /**
     * Content URI handed to the camera as EXTRA_OUTPUT; it is kept across recreation through the
     * saved instance state.
     */
    private Uri fileUri;
    /**
     * Request codes that onActivityResult uses to tell which picker returned, so each must stay
     * distinct.
     */
    private int requestTakePhoto = 10 , requestPickImage = 11 , requestChoosePdf = 12;
    /**
     * Set only in onActivityResult after a successful pick; when non-null, a submit goes out as
     * multipart with this file attached.
     */
    File selectedFile = null;
    private MediaType mediaType;

    /**
     * Absolute path of the last created or chosen file; for the camera it is set before the
     * capture starts, since onActivityResult reads the photo location from here rather than from
     * the result.
     */
    private String currentPhotoPath = "";

    AssignmentResponse.Assignment assignment;

    /**
     * Holds the dialog choice that is waiting for permission; onRequestPermissionsResult compares
     * it with the same labels the dialog uses, so the strings must match exactly.
     */
    private String pendingAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galletia.netpro.R.layout.activity_allot_assignment);

        setupActionBar();


        Intent data = getIntent();
        // Precondition: the launching intent must carry an AssignmentResponse.Assignment under
        // "data", because populateFields and both uploads use it without a null check.
        assignment = (AssignmentResponse.Assignment) data.getSerializableExtra("data");

        session = SessionManager.getInstance(this);

        // Runs after the assignment and session are set, because initViews ends by filling the
        // views from the assignment.
        initViews();
    }

    private void initViews(){

        titleEdit = (RubikEditText) findViewById(com.galletia.netpro.R.id.edit_title);
        descEdit =(RubikEditText)findViewById(com.galletia.netpro.R.id.edit_desc);

        answerEdit=(RubikEditText)findViewById(com.galletia.netpro.R.id.edit_answer);
        commentEdit = (RubikEditText)findViewById(com.galletia.netpro.R.id.edit_comment);


        creationTimeView = (RubikLight)findViewById(com.galletia.netpro.R.id.time_creation);
        creationDateView = (RubikLight)findViewById(com.galletia.netpro.R.id.date_creation);

        submissionTimeView = (RubikLight)findViewById(com.galletia.netpro.R.id.time_submission);
        submissionDateView = (RubikLight)findViewById(com.galletia.netpro.R.id.date_submission);

        fileView = (RubikLight)findViewById(com.galletia.netpro.R.id.tv_file);
        submitButton =(Button)findViewById(com.galletia.netpro.R.id.btn_allot_assignment);

        creationLayout = (LinearLayout)findViewById(com.galletia.netpro.R.id.lin_creation);

        creationLabel = (RubikLight)findViewById(com.galletia.netpro.R.id.lable_creation);

        // The creation block, comment and answer fields are made visible, and title and
        // description are disabled so they can be read but not edited.
        creationLayout.setVisibility(View.VISIBLE);

        creationLabel.setVisibility(View.VISIBLE);

        commentEdit.setVisibility(View.VISIBLE);

        answerEdit.setVisibility(View.VISIBLE);

        titleEdit.setEnabled(false);
        descEdit.setEnabled(false);

        submitButton.setText("Submit");

        calendar = Calendar.getInstance();

        submitButton.setOnClickListener(this);
        fileView.setOnClickListener(this);

        // Called last because it writes into the views bound above.
        populateFields();

    }


    private void populateFields(){

        setCreationDateTime();
        setSubmissionDateTime();

        titleEdit.setText(assignment.getTopic());
        descEdit.setText(assignment.getDescription());

        // Both uploads read the id from assignment again rather than from this field.
        assignmentId = assignment.getAssignmentId();

    }


    private void setCreationDateTime(){

        // Splits the assigned value on spaces: "A B" puts "A" in the date view and "B" in the time
        // view, and any further space-separated parts are ignored; an empty or null value returns
        // early.
        String creationDatetime = assignment.getAssignedDate();

        if (AppHelper.isEmptyOrNull(creationDatetime)){
            return;
        }
        // Value holds the date and the time separated by a space
        if (creationDatetime.contains(" ")) {
            String array[] = creationDatetime.split(" ");

            creationTime = array[1];
            creationDate = array[0];

            creationTimeView.setText(creationTime);
            creationDateView.setText(creationDate);
        }

    }

    private void setSubmissionDateTime(){

        // Same split as the creation value, writing into the submission views; a value with no
        // space leaves them unchanged.
        String submissionDatetime = assignment.getSubmissionDate();

        if (AppHelper.isEmptyOrNull(submissionDatetime)){
            return;
        }

        if (submissionDatetime.contains(" ")) {

            String array[] = submissionDatetime.split(" ");

            submissionTime = array[1];
            submissionDate = array[0];
            submissionTimeView.setText(submissionTime);
            submissionDateView.setText(submissionDate);
        }

    }

    private void setupActionBar(){

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Submit Assignment");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    private void submitTextAnswer(){

        // Plain form post with the session fields, the assignment id, answer and comments, but no
        // title or file.
        FormBody formBody = new FormBody.Builder().add("school_id", session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type",session.getUserType())
                .add("user_id",session.getUserId())
                .add("assignment_id",assignment.getAssignmentId())
                .add("answer",answer)
                .add("comments",comments)
                .build();

        // The "submit_assignment" tag routes the reply to the first branch of onSuccessMessage.
        new ApiRequest<BaseResponse>(this).sendRequest(this, "student_submit_assignment",
                formBody, "submit_assignment", BaseResponse.class);

    }

    private void submitWithFile(){

        // Does nothing when no file is chosen; onClick only calls this after the same check.
        if (selectedFile!=null){

            // Adds "title" and the file under "userfile", named after the file, to the same fields
            // as the text post; the part's content type comes from mediaType.
            MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("school_id",session.getSchoolId())
                    .addFormDataPart("running_year",session.getRunningYear())
                    .addFormDataPart("user_type",session.getUserType())
                    .addFormDataPart("user_id",session.getUserId())
                    .addFormDataPart("title",answerTitle)
                    .addFormDataPart("assignment_id",assignment.getAssignmentId())
                    .addFormDataPart("answer",answer)
                    .addFormDataPart("comments",comments)
                    .addFormDataPart("userfile", selectedFile.getName(), RequestBody.create(mediaType, selectedFile))
                    .build();


            // Tagged "submit_assignment_by_camera" for every attachment kind, gallery images and
            // PDFs included.
            new ApiRequest<BaseResponse>(StudentSubmitAssignmentActivity.this).sendRequest(
                    StudentSubmitAssignmentActivity.this, "student_submit_assignment",
                    multipartBody, "submit_assignment_by_camera", BaseResponse.class);

        }

    }

    private void showAttachmentDialog(){

        final CharSequence[] items = {"Take Photo", "Pick Image","Choose Pdf"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag ,"item "+item);

                // Permission is checked on every choice; when it returns false the choice is only
                // stored in pendingAction, and onRequestPermissionsResult can start it after a
                // grant.
                boolean permisstion = PermissionUtils.checkAndRequestPermissions(StudentSubmitAssignmentActivity.this);
                if (items[item].equals("Take Photo")) {
                    pendingAction = "Take Photo";
                    if (permisstion){
                        launchCamera();
                    }

                }

                else if (items[item].equals("Pick Image")) {

                    pendingAction = "Pick Image";
                    if (permisstion){
                        pickImage();
                    }

                }
                else if (items[item].equals("Choose Pdf")) {

                    pendingAction = "Choose Pdf";
                    if (permisstion){
                        pickPdf();
                    }

                }
            }
        });

        builder.show();

    }

    private void launchCamera(){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {

               // On IOException photoFile stays null, so the camera is not started and any file
               // chosen earlier is kept.
               photoFile = createImageFile();
            } catch (IOException e) {
                Log.i(logTag, "IOException");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                fileUri = FileProvider.getUriForFile(this,
                        "com.galletia.netpro.fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                // setFlags replaces any earlier flags with read and write grants, so the camera
                // app may write the photo into fileUri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // On API 19 and below, grant the URI permission to every matching activity explicitly
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList =
                            getPackageManager()
                                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                // The intent is resolved again just before starting; if nothing handles it, no
                // capture starts and the empty file stays on disk.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, requestTakePhoto);
                }
            }
        }

    }

    /**
     * Creates an empty, uniquely named .jpg and records its absolute path in currentPhotoPath; the
     * prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp, and createTempFile adds a random part
     * before ".jpg". If getExternalFilesDir returns null, createTempFile falls back to the default
     * temp directory.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        Log.d(logTag , "mCurrentPhotoPath "+currentPhotoPath);
        return image;

    }

    private void pickImage(){

        // ACTION_PICK on the external image store; onActivityResult converts the returned URI into
        // a path.
        Intent intent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, requestPickImage);

    }

    private void pickPdf(){

        Intent intent = new Intent();

        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and a PDF type limits the picker to PDF
        // documents that can be opened as streams.
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");

        startActivityForResult(intent, requestChoosePdf);

    }


    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String apiTask) {
        super.onSuccessMessage(response, apiTask);

        // Both tags are handled the same way: status "1" shows the success text through
        // onFailure2, marks the assignment submitted and finishes; any other status shows the
        // server's message.
        if (apiTask.equalsIgnoreCase("submit_assignment")){

            BaseResponse baseResponse = (BaseResponse)response;

            if (baseResponse.getStatus().equals("1")){

                onFailure2("Successfully submitted assignment");

                assignment.setSubmitted("1");

                finish();
            }else {

                onFailure2(baseResponse.getMessage());
            }
        }

        // A separate if rather than else-if; the two tags differ, so at most one branch runs per
        // reply.
        if (apiTask.equalsIgnoreCase("submit_assignment_by_camera")){

            BaseResponse baseResponse = (BaseResponse)response;

            if (baseResponse.getStatus().equals("1")){

                onFailure2("Successfully submitted assignment");

                assignment.setSubmitted("1");

                finish();

            }else {

                onFailure2(baseResponse.getMessage());
            }
        }

    }

    @Override
    public void onFailure2(String response) {
        super.onFailure2(response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        Log.d(logTag , "data "+data);

        // Cancelled or failed results change nothing here, so any earlier choice is kept.
        if (resultCode == RESULT_OK) {

            // PDF and gallery results need a data URI, which FileUtils.getPath converts to a file
            // path that is shown in the file label and wrapped as selectedFile.
            if (requestCode==requestChoosePdf && data!=null){

                mediaType = MediaType.parse("application/pdf");

                currentPhotoPath = FileUtils.getPath(StudentSubmitAssignmentActivity.this, data.getData());
                Log.d(logTag , "mCurrentPhotoPath "+currentPhotoPath);
                fileView.setText(currentPhotoPath);

                selectedFile = new File(currentPhotoPath);

            }else if (requestCode == requestPickImage && data!=null) {

                mediaType = MediaType.parse("image/*");

                currentPhotoPath = FileUtils.getPath(StudentSubmitAssignmentActivity.this, data.getData());
                Log.d(logTag , "mCurrentPhotoPath "+currentPhotoPath);

                fileView.setText(currentPhotoPath);

                selectedFile = new File(currentPhotoPath);

            }else if (requestCode == requestTakePhoto){

                // The camera result is not required to carry data, so the file is the one made in
                // createImageFile, found through currentPhotoPath, which survives recreation.
                mediaType = MediaType.parse("image/*");

                selectedFile = new File(currentPhotoPath);
                fileView.setText(currentPhotoPath);
            }


        }

    }




    @Override
    public void onClick(View v) {

        // An empty answer sets an error on the field and returns before either upload; comments
        // may be empty.
        if (v == submitButton){

            answer = answerEdit.getText().toString();
            comments = commentEdit.getText().toString();

            if (TextUtils.isEmpty(answer)){
                answerEdit.setError("Enter your answer");
                return;
            }

            // The presence of a chosen file alone decides between the multipart and the form body.
            if (selectedFile!=null){
                submitWithFile();
            }else {
                submitTextAnswer();
            }

        }

        // Tapping the file label opens the attachment chooser.
        if (v == fileView){


            showAttachmentDialog();


        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The up arrow closes this screen.
            case android.R.id.home:

                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled and only the first grant result is checked; on a grant
        // the stored pendingAction is started, and a denial leaves it stored without starting
        // anything.
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingAction.equals("Take Photo")){
                        launchCamera();
                    }else if (pendingAction.equals("Pick Image")) {
                        pickImage();
                    }else if (pendingAction.equals("Choose Pdf")) {
                        pickPdf();
                    }
                }
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // fileUri and the photo path survive recreation, for example when the system kills the
        // activity while the camera is open.
        fileUri = savedInstanceState.getParcelable("file_uri");
        // Falls back to an empty string when the key is absent.
        currentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that onRestoreInstanceState reads back.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("photo_path", currentPhotoPath);
    }

}
