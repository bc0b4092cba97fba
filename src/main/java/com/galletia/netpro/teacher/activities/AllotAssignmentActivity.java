/*
 * Collects an assignment's title, description, submission date and time and an optional
 * attachment, then posts it to the "create_assignment_by_teacher" endpoint for the students,
 * class, section and subject given in the launching intent. The creation date and time are fixed
 * from the moment onCreate runs, while the pickers fill the submission fields through the set*
 * helpers, which write both the string field and its view. An attachment comes from the camera,
 * the gallery or a PDF picker through onActivityResult, which sets selectedFile and mediaType. A
 * non-null selectedFile switches submission from a form body to a multipart body. Responses come
 * back through onSuccessMessage, keyed by the tag given to ApiRequest.
 */
package com.galletia.netpro.teacher.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AllotAssignmentActivity extends BaseActivity
        implements View.OnClickListener{

    /**
     * Picker modes passed to showDatePicker and showTimePicker; each picker callback compares
     * against them to choose which pair of string field and view to set.
     */
    private final int modeDateCreation= 1;
    private final int modeDateSubmission= 2;
    private final int modeTimeCreation= 3;
    private final int modeTimeSubmission=4;

    /**
     * Set once in onCreate and used as the start value of every picker and as the source of the
     * creation date and time, so pickers open at the moment the screen was created, not at the
     * current time.
     */
    Calendar calendar;

    String classId="";
    String sectionId="";
    String subjectId="";
    /**
     * Title and description are read from their fields only when submit is pressed. The four date
     * and time strings are filled by the set* helpers and initCreationDateTime, and an empty
     * submission date or time blocks submission.
     */
    String title="";
    String description="";
    String creationDate="";
    String creationTime="";
    String submissionDate="";
    String submissionTime="";

    /**
     * Student ids from the "students_list" intent extra; they are sent as the list's toString
     * text, so ids 12 and 15 go out as "[12, 15]".
     */
    ArrayList<String> studentsList;

    RubikEditText titleField;
    RubikEditText descriptionField;

    RubikLight creationTimeView;
    RubikLight creationDateView;
    RubikLight submissionTimeView;
    RubikLight submissionDateView;

    RubikLight fileView;
    Button submitButton;

    SessionManager userSession;

    private String logTag=AllotAssignmentActivity.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell
     * camera, gallery and PDF results apart.
     */
    private int requestCamera=10;
    private int requestGallery=11;
    private int requestPdf=12;

    /**
     * Content URI the camera app writes into; it is saved and restored with the instance state.
     */
    private Uri fileUri;

    /**
     * Attachment to upload; null means the assignment is sent without a file. It is set only in
     * onActivityResult.
     */
    File selectedFile=null;

    /**
     * File created before the camera launches. onActivityResult takes it as the result because the
     * camera writes there instead of returning data, so it is kept across activity recreation in
     * onSaveInstanceState.
     */
    private File cameraFile=null;

    /**
     * Absolute path of the last created or picked file, shown to the user and used to build
     * selectedFile for gallery and PDF picks.
     */
    private String currentPhotoPath="";

    /**
     * Label of the chooser option last tapped, kept so onRequestPermissionsResult can carry out
     * that action once storage permission is granted.
     */
    private String pendingAction="";

    private MediaType mediaType;

    /**
     * Starts from a Calendar for now and replaces only hour and minute, then formats as 24-hour
     * "HH:mm". For example 9 and 5 give "09:05", and 21 and 30 give "21:30" even though the picker
     * shows 12-hour time.
     */
    private void setSubmissionTime(int hours, int mins){

        Calendar calendar= Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY,hours);
        calendar.set(Calendar.MINUTE,mins);

        Date date=calendar.getTime();

        SimpleDateFormat dateFormat2= new SimpleDateFormat("HH:mm", Locale.US);
        submissionTime=dateFormat2.format(date);

        submissionTimeView.setText(submissionTime);

    }

    /**
     * month is zero-based as delivered by DatePicker, so month 0 and day 7 format as "-01-07"
     * after the year; the result goes to submissionDate and its view.
     */
    private void setSubmissionDate(int year, int month, int dayOfMonth){

        Calendar calendar= Calendar.getInstance();

        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);

        Date date=calendar.getTime();

        SimpleDateFormat dateFormat2= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        submissionDate=dateFormat2.format(date);

        submissionDateView.setText(submissionDate);

    }

    /**
     * Same formatting as setSubmissionTime, but writes creationTime and its view.
     */
    private void setCreationTime(int hours,int mins){
        Calendar calendar= Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY,hours);
        calendar.set(Calendar.MINUTE,mins);

        Date date=calendar.getTime();

        SimpleDateFormat dateFormat2= new SimpleDateFormat("HH:mm", Locale.US);
        creationTime=dateFormat2.format(date);

        creationTimeView.setText(creationTime);

    }

    /**
     * Same as setSubmissionDate, with a zero-based month, but writes creationDate and its view.
     */
    private void setCreationDate(int year, int month, int dayOfMonth){

        Calendar calendar= Calendar.getInstance();

        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);

        Date date=calendar.getTime();

        SimpleDateFormat dateFormat2= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        creationDate=dateFormat2.format(date);

        creationDateView.setText(creationDate);


    }

    /**
     * Opens a 12-hour time picker (last argument false) starting at the hour and minute held by
     * the activity calendar.
     */
    private void showTimePicker(final int pickerType){

        int hour= calendar.get(Calendar.HOUR_OF_DAY);
        int min=calendar.get(Calendar.MINUTE);


        TimePickerDialog timePickerDialog= new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Acts only while the picker view is still shown, ignoring callbacks that arrive
                // after it has left the screen.
                if (view.isShown()) {
                    Log.d(logTag,"hourOfDay "+hourOfDay+" minute "+minute);
                    if (pickerType==modeTimeCreation){
                        setCreationTime(hourOfDay,minute);
                    }else if (pickerType==modeTimeSubmission){
                        setSubmissionTime(hourOfDay,minute);
                    }
                }
            }
        },hour,min,false);

        timePickerDialog.show();


    }

    /**
     * Opens a date picker preset to the activity calendar's date and sends the chosen date to the
     * setter chosen by pickerType.
     */
    private void showDatePicker(final int pickerType){

        int year= calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day= calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog= new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                if (view.isShown()) {
                    if (pickerType == modeDateCreation) {
                        setCreationDate(year, month, dayOfMonth);
                    } else if (pickerType == modeDateSubmission) {
                        setSubmissionDate(year, month, dayOfMonth);
                    }
                }
            }
        }, year, month, day);


        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Days before today cannot be chosen; the minimum sits one second before the present
        // moment.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        datePickerDialog.show();

    }

    /**
     * Formats the activity calendar first as "HH:mm" and then, after swapping the pattern on the
     * same formatter, as "yyyy-MM-dd". Both values describe the same instant, the time onCreate
     * ran.
     */
    private void initCreationDateTime(){

        Date date=calendar.getTime();
        SimpleDateFormat dateFormat= new SimpleDateFormat("HH:mm", Locale.US);

        creationTime=dateFormat.format(date);

        dateFormat.applyPattern("yyyy-MM-dd");
        creationDate=dateFormat.format(date);

        Log.d(logTag,"time_of_creation "+creationTime+" date_of_creation "+creationDate);

    }

    /**
     * Titles the screen and shows the up arrow, which onOptionsItemSelected handles by finishing.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Allot Assignment");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The chosen option is matched by its label text, so these strings must match the ones checked
     * in onRequestPermissionsResult.
     */
    private void showFileChooser(){

        final CharSequence[] items={"Take Photo","Pick Image","Choose Pdf"};

        AlertDialog.Builder alBuilder= new AlertDialog.Builder(this);

        alBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag,"item "+item);

                // Without storage permission nothing is launched here; only pendingAction is
                // recorded for onRequestPermissionsResult to resume.
                boolean stroagePermission= PermissionUtils.hasStoragePermission(AllotAssignmentActivity.this);
                if (items[item].equals("Take Photo")){
                    pendingAction="Take Photo";
                    if (stroagePermission) {
                        openCamera();
                    }

                }else if (items[item].equals("Pick Image")){
                    pendingAction="Pick Image";
                    if (stroagePermission) {
                        openGallery();
                    }

                }else if (items[item].equals("Choose Pdf")){
                    pendingAction="Choose Pdf";
                    if (stroagePermission) {
                        openPdfPicker();
                    }

                }

            }
        });

        alBuilder.show();

    }

    /**
     * Launches the camera only if some app handles ACTION_IMAGE_CAPTURE. The photo is written to a
     * new file exposed through the FileProvider authority, and the result arrives in
     * onActivityResult with requestCamera.
     */
    private void openCamera(){
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            cameraFile = null;
            try {
                cameraFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(logTag, "IOException");
                // On failure cameraFile stays null, so the camera is not launched.
                showMessage("Unable to create image file");
            }
            // Continue only if a file is set
            if (cameraFile != null) {

                fileUri= FileProvider.getUriForFile(this,"com.galletia.netpro.fileprovider",cameraFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                // Lets the camera app read and write the content URI it is given.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // On API 19 and lower the intent's grant flags do not reach the EXTRA_OUTPUT URI,
                // so each activity that can handle the intent is granted access by package name.
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                }

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, requestCamera);
                }

            }


        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory. createTempFile adds random
     * characters between the timestamp prefix and the suffix, so two calls in the same second
     * still get different files. The path is also recorded in currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();

        Log.d(logTag,"mCurrentPhotoPath "+currentPhotoPath);
        return image;
    }

    /**
     * Picks an image from the media store; onActivityResult turns the returned content URI into a
     * file path.
     */
    private void openGallery(){
        Intent intent= new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,requestGallery);
    }

    /**
     * Uses the storage access framework, limited to openable PDF documents.
     */
    private void openPdfPicker(){

        Intent intent= new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");

        startActivityForResult(intent,requestPdf);

    }

    /**
     * Sends the assignment without a file as a form body, with the creation and submission values
     * each joined as "yyyy-MM-dd HH:mm" and file_name and file_type sent empty. The tag
     * "create_assignment_by_teacher" is what onSuccessMessage matches.
     */
    private void submitAssignment(){

        Log.d(logTag,"students_list "+studentsList.toString());

        FormBody formbody= new FormBody.Builder()
                .add("school_id",userSession.getSchoolId())
                .add("running_year",userSession.getRunningYear())
                .add("user_type",userSession.getUserType())
                .add("user_id",userSession.getUserId())
                .add("class_id",classId)
                .add("section_id",sectionId)
                .add("subject_id",subjectId)
                .add("student_id",studentsList.toString())
                .add("title",title)
                .add("description",description)
                .add("date_of_creation",creationDate+" "+creationTime)
                .add("date_of_submission",submissionDate+" "+submissionTime)
                .add("file_name","")
                .add("file_type","")
                .build();

        new ApiRequest<BaseResponse>(this).sendRequest(this,
                "create_assignment_by_teacher",
                formbody,
                "create_assignment_by_teacher",
                BaseResponse.class);


    }

    /**
     * Sends the same fields as submitAssignment as a multipart form, with selectedFile as the
     * file_name part typed by mediaType. Its response tag is
     * "create_assignment_by_teacher_by_camera" for every source, PDF and gallery included. Nothing
     * is sent when selectedFile is null.
     */
    private void submitAssignmentWithFile(){
        Log.d(logTag,"students_list "+studentsList.toString());

        if (selectedFile!=null){

            MultipartBody requestBody= new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("title",title)
                    .addFormDataPart("school_id",userSession.getSchoolId())
                    .addFormDataPart("running_year",userSession.getRunningYear())
                    .addFormDataPart("user_type",userSession.getUserType())
                    .addFormDataPart("user_id",userSession.getUserId())
                    .addFormDataPart("class_id",classId)
                    .addFormDataPart("section_id",sectionId)
                    .addFormDataPart("subject_id",subjectId)
                    .addFormDataPart("student_id",studentsList.toString())
                    .addFormDataPart("description",description)
                    .addFormDataPart("date_of_creation",creationDate+" "+creationTime)
                    .addFormDataPart("date_of_submission",submissionDate+" "+submissionTime)
                    .addFormDataPart("file_name",selectedFile.getName(),RequestBody.create(mediaType,selectedFile))
                    .build();

            new ApiRequest<BaseResponse>(this).sendRequest(this,"create_assignment_by_teacher",
                    requestBody,
                    "create_assignment_by_teacher_by_camera",
                    BaseResponse.class);

        }


    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        // Both tags are handled alike: status "1" shows success and closes the screen, and any
        // other status shows the server's message and keeps the form open.
        if (message.equalsIgnoreCase("create_assignment_by_teacher")){
            BaseResponse baseResponse=(BaseResponse)response;
            if (baseResponse.getStatus().equals("1")){
               showMessage("Successfully allotted assignment");
               finish();
            }else {
                showMessage(baseResponse.getMessage());            }
        }else if (message.equalsIgnoreCase("create_assignment_by_teacher_by_camera")){
            BaseResponse baseResponse=(BaseResponse)response;
            if (baseResponse.getStatus().equals("1")){
                showMessage("Successfully allotted assignment");
                finish();
            }else {
                showMessage(baseResponse.getMessage());            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(logTag,"data "+data);

        // Cancelled or failed picks leave selectedFile and mediaType as they were.
        if (resultCode==RESULT_OK){

            if (requestCode==requestPdf){

                if (data!=null){

                    mediaType= MediaType.parse("application/pdf");
                    Uri uri=data.getData();

                    // FileUtils turns the content URI into a filesystem path, which is shown to
                    // the user and wrapped in a File for upload.
                    currentPhotoPath= FileUtils.getPathFromUri(this,uri);
                    Log.d(logTag,"mCurrentPhotoPath "+currentPhotoPath);
                    fileView.setText(currentPhotoPath);

                    File file= new File(currentPhotoPath);
                    selectedFile=file;

                }
            }else if (requestCode==requestGallery){
                if (data!=null){
                    mediaType= MediaType.parse("image/*");
                    Uri uri=data.getData();

                    currentPhotoPath= FileUtils.getPathFromUri(this,uri);
                    Log.d(logTag,"mCurrentPhotoPath "+currentPhotoPath);
                    fileView.setText(currentPhotoPath);

                    File file= new File(currentPhotoPath);

                    selectedFile=file;
                }
            }else if (requestCode==requestCamera){
                // data is not checked here: with EXTRA_OUTPUT the photo is in cameraFile, and the
                // returned intent may be null.
                mediaType= MediaType.parse("image/*");
                selectedFile=cameraFile;
                fileView.setText(selectedFile.getAbsolutePath());
            }


        }

    }

    /**
     * Handles the submission time, submission date, file and submit views, which are the four
     * views registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v== submissionTimeView){
            showTimePicker(modeTimeSubmission);
        }else if (v== submissionDateView){
            showDatePicker(modeDateSubmission);
        }else if (v== fileView){
            showFileChooser();
        }else if (v== submitButton){
            // Validation runs in the order title, description, submission date, submission time,
            // and stops at the first empty one; only the title gets a field error.
            title=titleField.getText().toString();
            description=descriptionField.getText().toString();

            if (TextUtils.isEmpty(title)){
                titleField.setError("Please Enter Title");
            }else if (TextUtils.isEmpty(description)){
                // an empty description stops the submit without any message
            }else if (TextUtils.isEmpty(submissionDate)){
                showMessage("Please Choose date of submission");
            }else if (TextUtils.isEmpty(submissionTime)){
                showMessage("Please Choose time of submission");
            }else {

                // Chooses a multipart or a plain form submission by whether an attachment has been
                // picked.
                if (selectedFile!=null){
                    submitAssignmentWithFile();
                }else {
                    submitAssignment();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allot_assignment);

        setupActionBar();

        Intent intent=getIntent();
        // The students, class, section and subject ids sent with every request come only from the
        // launching intent.
        studentsList=intent.getStringArrayListExtra("students_list");
        classId=intent.getStringExtra("classId");
        sectionId=intent.getStringExtra("sectionId");
        subjectId=intent.getStringExtra("subjectId");

        userSession=SessionManager.getInstance(this);

        titleField=(RubikEditText)findViewById(R.id.edit_title);
        descriptionField=(RubikEditText)findViewById(R.id.edit_desc);

        creationTimeView=(RubikLight)findViewById(R.id.time_creation);
        creationDateView=(RubikLight)findViewById(R.id.date_creation);

        submissionTimeView=(RubikLight)findViewById(R.id.time_submission);
        submissionDateView=(RubikLight)findViewById(R.id.date_submission);

        fileView=(RubikLight)findViewById(R.id.tv_file);

        submitButton=(Button)findViewById(R.id.btn_allot_assignment);

        // Created before initCreationDateTime, which reads it.
        calendar=Calendar.getInstance();


        submitButton.setOnClickListener(this);
        submissionTimeView.setOnClickListener(this);
        submissionDateView.setOnClickListener(this);
        fileView.setOnClickListener(this);

        initCreationDateTime();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Handles only request code 100. When permission is granted, it resumes the action stored in
     * pendingAction. An empty grantResults, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){
            case 100:
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    if (pendingAction.equals("Take Photo")){
                        openCamera();
                    }else if (pendingAction.equals("Pick Image")){
                        openGallery();
                    }else if (pendingAction.equals("Choose Pdf")){
                        openPdfPicker();
                    }
                }
        }


    }

    /**
     * Restores the camera target so that a camera result arriving after the activity was recreated
     * still finds its file.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        fileUri = savedInstanceState.getParcelable("file_uri");
        String cameraPath = savedInstanceState.getString("camera_file");
        if (cameraPath != null) {
            cameraFile = new File(cameraPath);
        }
    }

    /**
     * Saves fileUri and the camera file path; the path is written only when a camera file exists,
     * which is why restore checks for null.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("file_uri", fileUri);
        if (cameraFile != null) {
            savedInstanceState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }
}
