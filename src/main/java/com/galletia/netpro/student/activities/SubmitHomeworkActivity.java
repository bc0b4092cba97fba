/*
 * Shows one homework item read-only, lets the student type an answer or attach a photo, gallery
 * image or document, and posts it to the student_submit_homework service. An attachment chosen
 * through showAttachmentDialog comes back in onActivityResult, which sets photoFile and mediaType.
 * Whether photoFile is set then decides between the multipart and the plain form request, both
 * from the Submit button and when the countdown ends. The countdown is built from the homework's
 * duration in onResume, paused in onPause and started again on the next onResume. Replies arrive
 * in onSuccessMessage by tag, and a status of "1" marks the homework submitted and closes the
 * screen.
 */
package com.galletia.netpro.student.activities;

import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PausableCountDownTimer;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.model.HomeworkResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SubmitHomeworkActivity extends BaseActivity implements View.OnClickListener{

        RubikLight filePathView,durationView;
        RubikLight creationLabel,submissionLabel;
        LinearLayout creationLayout,submissionLayout;
        Button submitButton;
        SessionManager session;
        HomeworkResponse.Homework homework;
        String extraText1 = "";
        String extraText2 = "";
        String extraText3 = "";
        String extraText4 = "";
        String titleText = "";
        String extraText5 = "";
        String extraText6 = "";
        String extraText7 = "";
        String extraText8 = "";
        String extraText9 = "";
        String descriptionText = "";

        private Uri fileUri;
        private String logTag = "SubmitHomework";

        RubikEditText titleEdit,descEdit,answerEdit,commentEdit;
        RubikLight creationTimeView,creationDateView,submissionTimeView,submissionDateView;
        PausableCountDownTimer timer;
        /**
         * Static, so the computed length is shared by every instance of this activity in the
         * process; it is written only in startTimer.
         */
        private static long durationMillis;
        /**
         * Request codes that onActivityResult uses to tell which picker answered, so the three
         * values must stay distinct.
         */
        private int cameraRequestCode = 10;
        private int pickRequestCode = 11;
        private int pdfRequestCode = 12;
        /**
         * Null until an attachment is chosen. While it is null, submission sends the text-only
         * form; otherwise it sends the multipart form with this file.
         */
        File photoFile = null;
        private String currentPhotoPath = "";
        /**
         * The last option tapped in the attachment dialog, kept so that onRequestPermissionsResult
         * can repeat it after permission is granted.
         */
        private String selectedOption = "";
        private long millisRemaining;
        boolean pendingFlag = false;
        /**
         * Content type for the attached file, set in onActivityResult from the source that
         * supplied it and used when the file part is built.
         */
        private MediaType mediaType;

        private void setupActionBar() {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Submit Homework");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    /**
     * Does nothing when the homework has no duration, leaving timer null so that the next onResume
     * tries again. The duration is read as whole minutes: "30" gives 30 × 1000 × 60 = 1,800,000
     * ms, ticking every 1000 ms. Text that is not a whole number makes Long.valueOf throw
     * NumberFormatException.
     */
    private void startTimer() {
        final String duration = homework.getDuration();
        Log.d(logTag,"startTimer "+duration);
        if(!AppHelper.isEmptyOrNull(duration)) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(duration);
            durationMillis = Long.valueOf(duration) * 1000 * 60;
            timer = new PausableCountDownTimer(durationMillis, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(logTag,"millisUntilFinished "+millisUntilFinished);
                    millisRemaining = millisUntilFinished;
                    // Splits the remaining time for display without zero padding. For example,
                    // 3,725,000 ms gives 3725 s % 60 = 5, 62 min % 60 = 2 and 1 h, shown as
                    // "1:2:5".
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60;
                    durationView.setText(hours+":"+minutes+":"+seconds);
                }
                @Override
                public void onFinish() {
                    Log.d(logTag, "onFinish ");
                    millisRemaining = 0;
                    // time is up: submit whatever has been entered so far
                    descriptionText = answerEdit.getText().toString();
                    if (photoFile != null) {
                        submitFileHomework();
                    } else {
                        submitTextHomework();
                    }
                }
            }.start();
        }
    }

    /**
     * Builds a URL-encoded form of session and homework identifiers plus descriptionText and sends
     * it with the tag "submit_homework", whose reply onSuccessMessage handles. Both student_id and
     * user_id carry the session user id.
     */
    private void submitTextHomework(){
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("school_id",session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type",session.getUserType())
                .add("user_id",session.getUserId())
                .add("hw_id",homework.getHwId())
                .add("hw_type",homework.getHwType())
                .add("class_id",session.getClassId())
                .add("section_id",session.getSectionId())
                .add("subject_id",homework.getSubjectId())
                .add("student_id",session.getUserId())
                .add("hw_description",descriptionText);

        ApiRequest apiRequest = new ApiRequest(SubmitHomeworkActivity.this);
        apiRequest.sendRequest(SubmitHomeworkActivity.this, "student_submit_homework", formBuilder.build(),"submit_homework", BaseResponse.class);
    }

    /**
     * Multipart variant of submitTextHomework. It sends the same fields plus a title and the file
     * itself under the part name "file_name", typed with the mediaType set in onActivityResult.
     * The reply comes back tagged "submit_homework_by_camera" whichever source supplied the file,
     * and a call with no attachment does nothing.
     */
    private void submitFileHomework(){
        if(photoFile != null) {
            MultipartBody.Builder multipartFormBuilder = new MultipartBody.Builder();
            multipartFormBuilder.setType(MultipartBody.FORM)
                    .addFormDataPart("title",titleText)
                    .addFormDataPart("school_id", session.getSchoolId())
                    .addFormDataPart("running_year", session.getRunningYear())
                    .addFormDataPart("user_type", session.getUserType())
                    .addFormDataPart("user_id", session.getUserId())
                    .addFormDataPart("hw_id", homework.getHwId())
                    .addFormDataPart("hw_type", homework.getHwType())
                    .addFormDataPart("class_id", session.getClassId())
                    .addFormDataPart("section_id", session.getSectionId())
                    .addFormDataPart("subject_id", homework.getSubjectId())
                    .addFormDataPart("student_id", session.getUserId())
                    .addFormDataPart("hw_description", descriptionText)
                    .addFormDataPart("file_name", photoFile.getName(), RequestBody.create(mediaType, photoFile));

            ApiRequest apiRequest = new ApiRequest(SubmitHomeworkActivity.this);
            apiRequest.sendRequest(SubmitHomeworkActivity.this, "student_submit_homework", multipartFormBuilder.build(), "submit_homework_by_camera", BaseResponse.class);
        }
    }

    /**
     * Every choice checks permission first through PermissionUtils. When that check returns false,
     * only selectedOption is recorded, and the action waits for onRequestPermissionsResult with
     * request code 100.
     */
    private void showAttachmentDialog(){
        final CharSequence[] options = { "Take Photo", "Pick Image", "Choose Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitHomeworkActivity.this);
        builder.setItems(options,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag,"item "+item);
                boolean result= PermissionUtils.isPermissionGranted(SubmitHomeworkActivity.this);
                if (options[item].equals("Take Photo")) {
                    selectedOption = "Take Photo";
                    if(result)
                        launchCamera();
                } else if (options[item].equals("Pick Image")) {
                    selectedOption = "Pick Image";
                    if(result)
                        pickImage();
                } else if (options[item].equals("Choose Pdf")) {
                    selectedOption = "Choose Pdf";
                    if(result)
                        choosePdf();
                }
            }
        });
        builder.show();
    }

    /**
     * Stops silently when no app handles ACTION_IMAGE_CAPTURE or the temp file cannot be made.
     * The temp file is made here and its path kept in currentPhotoPath; the camera app writes into
     * it through the FileProvider URI placed in EXTRA_OUTPUT, and photoFile is set from that path
     * only when the camera returns a result.
     */
    private void launchCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                Log.i(logTag,"IOException");
            }
            if (imageFile != null) {
                // The authority string must match the FileProvider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                fileUri = FileProvider.getUriForFile(this,
                        "com.galletia.netpro.fileprovider",
                        imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On API 19 and below, read and write access is granted explicitly to every
                // package that can take the capture intent. On those versions the flags set on the
                // intent do not reach a URI passed only as an extra.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo: resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(getPackageManager()) != null)
                    startActivityForResult(takePictureIntent, cameraRequestCode);
            }
        }
    }

    /**
     * Creates an empty file in the app's external Pictures directory and records its absolute path
     * in currentPhotoPath. The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_", then a unique
     * part added by createTempFile, then ".jpg". If getExternalFilesDir returns null,
     * createTempFile falls back to the default temp directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        Log.d(logTag,"mCurrentPhotoPath "+currentPhotoPath);
        return image;
    }

    /**
     * Asks a gallery app for one image; the result comes back under pickRequestCode with the
     * chosen content URI in the data intent.
     */
    private void pickImage(){
        Intent pickImage = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickImage, pickRequestCode);
    }

    private void choosePdf(){
        Intent target = new Intent();
        target.setAction(Intent.ACTION_OPEN_DOCUMENT);
        target.addCategory(Intent.CATEGORY_OPENABLE);
        target.setType("application/pdf");
        startActivityForResult(target, pdfRequestCode);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
    }

    @Override
    public void onSuccessMessage(Object result, String tag) {
        super.onSuccessMessage(result,tag);
        if(tag.equalsIgnoreCase("submit_homework")){
            BaseResponse response = (BaseResponse)result;
            if (response.getStatus().equals("1")) {
                pendingFlag = false;
                onFailure("Successfully submitted homework");
                homework.setSubmitted("1");
                finish();
            } else{
                onFailure(response.getMessage());
            }
        }
        if(tag.equalsIgnoreCase("submit_homework_by_camera")){
            BaseResponse response = (BaseResponse)result;
            if (response.getStatus().equals("1")) {
                pendingFlag = false;
                onFailure("Successfully submitted homework");
                homework.setSubmitted("1");
                finish();
            } else{
                onFailure(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
    }

    @Override
    public void onFailure2(String s) {
        super.onFailure2(s);
        // A refused or failed submission lets the countdown paused by Submit run on.
        if(pendingFlag){
            pendingFlag = false;
            timer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "data " + data);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == pdfRequestCode) {
                    if(data != null) {
                        mediaType = MediaType.parse("application/pdf");
                        currentPhotoPath = FileUtils.getPath(SubmitHomeworkActivity.this, data.getData());
                        Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                        filePathView.setText(currentPhotoPath);
                        photoFile = new File(currentPhotoPath);
                    }
                } else if (requestCode == pickRequestCode) {
                    if(data != null) {
                        mediaType = MediaType.parse("image/*");
                        currentPhotoPath = FileUtils.getPath(SubmitHomeworkActivity.this, data.getData());
                        Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                        filePathView.setText(currentPhotoPath);
                        photoFile = new File(currentPhotoPath);
                    }
                } else if (requestCode == cameraRequestCode) {
                    // The camera result carries no file of its own, so the file made by
                    // launchCamera is taken from currentPhotoPath.
                    mediaType = MediaType.parse("image/*");
                    photoFile = new File(currentPhotoPath);
                    filePathView.setText(photoFile.getAbsolutePath());
                }
            }
    }

    @Override
    public void onClick(View v) {
        if(v == submitButton){
            if(timer != null){
                timer.pause();
                pendingFlag = millisRemaining > 0;
            }
            descriptionText = answerEdit.getText().toString();
            if(photoFile != null){
                submitFileHomework();
            } else{
                submitTextHomework();
            }
        } else if(v == filePathView){
            showAttachmentDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allot_assignment);
        homework = (HomeworkResponse.Homework) getIntent().getSerializableExtra("data");
        session = SessionManager.getInstance(this);
        titleEdit = (RubikEditText) findViewById(R.id.edit_title);
        descEdit = (RubikEditText) findViewById(R.id.edit_desc);
        answerEdit = (RubikEditText) findViewById(R.id.edit_answer);
        commentEdit = (RubikEditText) findViewById(R.id.edit_comment);
        creationTimeView = (RubikLight) findViewById(R.id.time_creation);
        creationDateView = (RubikLight) findViewById(R.id.date_creation);
        submissionTimeView = (RubikLight) findViewById(R.id.time_submission);
        submissionDateView = (RubikLight) findViewById(R.id.date_submission);
        filePathView = (RubikLight) findViewById(R.id.tv_file);
        submitButton = (Button) findViewById(R.id.btn_allot_assignment);
        creationLayout = (LinearLayout) findViewById(R.id.lin_creation);
        creationLabel = (RubikLight) findViewById(R.id.lable_creation);
        submissionLabel = (RubikLight) findViewById(R.id.lable_submission);
        submissionLayout = (LinearLayout) findViewById(R.id.lin_submission);
        durationView = (RubikLight) findViewById(R.id.tv_duration);

        submissionLabel.setVisibility(View.GONE);
        submissionLayout.setVisibility(View.GONE);
        answerEdit.setVisibility(View.VISIBLE);
        titleEdit.setEnabled(false);
        descEdit.setEnabled(false);

        titleEdit.setText(homework.getHwName());
        descEdit.setText(Html.fromHtml(homework.getHwDescription()));
        submitButton.setText("Submit");
        submitButton.setOnClickListener(this);
        filePathView.setOnClickListener(this);
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        Log.d(logTag,"onPause ");
        pendingFlag = false;
        if(timer != null){
            timer.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(selectedOption.equals("Take Photo")){
                        launchCamera();
                    } else if(selectedOption.equals("Pick Image")){
                        pickImage();
                    } else if(selectedOption.equals("Choose Pdf")){
                        choosePdf();
                    }

                }
                return;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file uri
        fileUri = savedInstanceState.getParcelable("file_uri");
        currentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    @Override
    protected void onResume(){
        super.onResume();
        Log.d(logTag,"onResume ");
        if(timer != null){
            timer.start();
        } else{
            startTimer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with onRestoreInstanceState through the keys "file_uri" and "photo_path".
        super.onSaveInstanceState(outState);
        // save the file uri
        outState.putParcelable("file_uri", fileUri);
        outState.putString("photo_path", currentPhotoPath);
    }

}
