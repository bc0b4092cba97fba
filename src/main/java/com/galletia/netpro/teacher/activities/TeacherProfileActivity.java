/*
 * Lets a teacher view and edit their profile, including the profile picture. onCreate binds the
 * views and calls loadProfile, whose reply arrives in onSuccessMessage; bindProfile then fills the
 * fields and only then enables the update button and image taps. Tapping the image offers camera
 * capture or gallery pick, and onActivityResult turns the chosen image into photoFile and
 * mediaType. On update, onClick validates the three fields and sends either a plain form or a
 * multipart form with the photo. The state shared across these steps is photoUri,
 * currentPhotoPath, photoFile, mediaType and pendingOption, with the first two kept across
 * activity recreation.
 */
package com.galletia.netpro.teacher.activities;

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
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.TeacherProfile;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One onClick serves both the update button and the profile image, and network replies come back
 * through the BaseActivity callbacks overridden below.
 */
public class TeacherProfileActivity extends BaseActivity implements View.OnClickListener {

    ImageView profileImage;

    RubikLight firstNameLabel;

    RubikLight lastNameLabel;

    RubikLight emailLabel;

    RubikEditText firstNameEdit;

    RubikEditText lastNameEdit;

    RubikEditText emailEdit;

    Button updateButton;

    /**
     * Copied from the edit fields on each update click, before either update method reads them to
     * build the request.
     */
    String email="",firstName="",lastName="";

    /**
     * Content URI from FileProvider that the camera writes into; onActivityResult reloads the
     * preview from it after capture.
     */
    private Uri photoUri;

    private String tag = "TeacherProfileActivity";

    private int cameraRequestCode = 10;

    private int pickRequestCode = 11;

    private int permissionRequestCode = 12;

    /**
     * Stays null until an image is picked or captured; a non-null value makes onClick send the
     * multipart request.
     */
    File photoFile = null;

    /**
     * Set by createImageFile before the camera starts, or from FileUtils.getPath after a gallery
     * pick; onActivityResult builds photoFile from it.
     */
    private String currentPhotoPath="";

    SessionManager userSession;

    /**
     * Empty until a chooser item is tapped; onRequestPermissionsResult compares it to the item
     * labels to resume that action.
     */
    private String pendingOption = "";

    private MediaType mediaType;


    /**
     * The up arrow enabled here is handled in onOptionsItemSelected, which closes the screen.
     */
    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showImageChooser() {

        final CharSequence[] items={"Take Photo","Pick Image"};

        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                Log.d(tag,"item "+item);

                // When this returns false nothing starts here; the action runs later only through
                // onRequestPermissionsResult with request code 100.
                boolean result =  PermissionUtils.checkPermission(TeacherProfileActivity.this);

                // Remember the choice so it can be resumed once the permission is granted
                if(items[item].equals("Take Photo")) {

                    pendingOption = "Take Photo";
                    if(result)
                        dispatchTakePictureIntent();
                }
                else if(items[item].equals("Pick Image")){

                    pendingOption = "Pick Image";
                    if(result)
                        pickImage();
                }

            }
        });

        builder.show();
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // With no app that can take a picture, the tap does nothing and no error is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;

            try {
                // On IOException imageFile stays null, and photoFile keeps an earlier pick until a
                // capture succeeds.
                imageFile = createImageFile();
            } catch (IOException ex) {
                Log.i(tag, "IOException");
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {

                // The authority string must match a FileProvider declared for this app, or
                // getUriForFile throws.
                photoUri = FileProvider.getUriForFile(this,"com.galletia.netpro.fileprovider",imageFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // setFlags replaces any flags already on the intent, so the grant flags are the
                // only ones set.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // On KitKat and older the grant flags are not carried over to the EXTRA_OUTPUT
                // URI, so write and read access is granted to each camera package one by one.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, cameraRequestCode);
                }
            }
        }
    }

    private File createImageFile() throws IOException{
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures folder, removed together with the app.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept here because, with EXTRA_OUTPUT set, the camera result intent does not
        // need to carry the image; onActivityResult reads this field instead.
        currentPhotoPath = image.getAbsolutePath();

        Log.d(tag,"mCurrentPhotoPath "+currentPhotoPath);

        return image;
    }

    private void pickImage() {
        // The gallery returns the chosen image as a content URI in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);

        // Each cast must match the view type in the layout, or it throws ClassCastException at
        // startup.
        profileImage = (ImageView) findViewById(R.id.img_profile);

        firstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);

        lastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);

        emailLabel = (RubikLight)findViewById(R.id.lable_email);

        firstNameEdit = (RubikEditText) findViewById(R.id.edit_fname);

        lastNameEdit = (RubikEditText) findViewById(R.id.edit_lname);

        emailEdit = (RubikEditText) findViewById(R.id.edit_email);

        updateButton = (Button) findViewById(R.id.btn_update);

        userSession = SessionManager.getInstance(this);

        setupToolbar();

        // Until this request succeeds no click listeners are set, so the button and image do
        // nothing.
        loadProfile();


    }

    private void loadProfile() {

        // teacher_id is added on top of whatever fields the AppHelper builder already holds, and
        // it is the same value the update requests send as user_id.
        FormBody formData = AppHelper.createFormBuilder(userSession).add("teacher_id", userSession.getUserId()).build();

        ApiRequest<TeacherProfile> profileRequest = new ApiRequest<>(this);

        // The tag getTeacherProfile is the same string that onSuccessMessage matches, which casts
        // the reply to TeacherProfile.
        profileRequest.sendRequest(this, "get_teacher", formData, "getTeacherProfile", TeacherProfile.class);

    }


    private void bindProfile(TeacherProfile profile) {

        // Listeners are set only here, so editing can start only after a successful load, and the
        // form never sends values that were not loaded first.
        updateButton.setOnClickListener(this);

        profileImage.setOnClickListener(this);

        TeacherProfile.TeacherData data = profile.getData();

        lastNameEdit.setText(data.getLastName());

        firstNameEdit.setText(data.getFirstName());

        emailEdit.setText(data.getEmail());

        String url = data.getImageUrl();

        // The placeholder shows while the image loads and the error drawable if loading fails;
        // CircleTransform crops the image to a circle.
        Picasso.with(this).load(url).error(R.drawable.default_user_cirlce)
                .placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);

    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object,String type) {
        super.onSuccessMessage(object,type);

        if(type.equals("getTeacherProfile")) {

            TeacherProfile profile  = (TeacherProfile) object;

            if(profile.getStatus().equals("1")) {

                bindProfile(profile);

            }else if(profile.getStatus().equals("0")){

                onFailure2(profile.getMessage());
            }

        } else if(type.equals("update_teacher_profile")) {

            BaseResponse response = (BaseResponse) object;

            if(response.getStatus().equals("1")) {

                onFailure2("Successfully updated Profile");

            }else if(response.getStatus().equals("0")){

                onFailure2(response.getMessage());
            }


        } else if(type.equals("update_teacher_profile_by_camera")) {

            // Handled the same way as update_teacher_profile; the tag only records that the
            // request carried a photo, whether picked or captured.
            BaseResponse response = (BaseResponse) object;

            if(response.getStatus().equals("1")) {

                onFailure2("Successfully updated Profile");

            }else if(response.getStatus().equals("0")){

                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(tag,"data "+data);

        if (resultCode == RESULT_OK) {

            if(requestCode == pickRequestCode && data!=null) {

                mediaType = MediaType.parse("image/*");

                Uri uri = data.getData();

                // FileUtils.getPath turns the content URI into a file path for the upload, while
                // the preview loads straight from the URI.
                currentPhotoPath = FileUtils.getPath(this,uri);

                Picasso.with(this).load(uri).transform(new CircleTransform()).into(profileImage);

                Log.d(tag,"mCurrentPhotoPath "+currentPhotoPath);

                // Building photoFile here lets updateProfileWithPhoto stream the image from disk.
                photoFile = new File(currentPhotoPath);


            }else if(requestCode == cameraRequestCode) {

                // The camera branch relies on currentPhotoPath and photoUri set in
                // dispatchTakePictureIntent before the camera was launched.
                mediaType = MediaType.parse("image/*");
                // The request code alone selects this branch; data is not read because the camera
                // wrote into photoUri.
                photoFile = new File(currentPhotoPath);

                Picasso.with(this).load(photoUri).transform(new CircleTransform()).into(profileImage);

            }

        }

    }

    @Override
    public void onClick(View view) {

        if(view == updateButton) {

            email = emailEdit.getText().toString();

            firstName = firstNameEdit.getText().toString();

            lastName = lastNameEdit.getText().toString();

            if(TextUtils.isEmpty(email))
                emailEdit.setError("Please enter email");
            else if(TextUtils.isEmpty(firstName))
                firstNameEdit.setError("Please enter First Name");
            else if(TextUtils.isEmpty(lastName))
                lastNameEdit.setError("Please enter Last Name");
            else if(photoFile!=null)
                updateProfileWithPhoto();
            else
               updateProfile();

        }else if (view==profileImage){

            showImageChooser();

        }

    }

    private void updateProfile() {

        // The session user id is sent twice, as user_id and teacher_id, and the first name goes in
        // the name field.
        FormBody formData = new FormBody.Builder().add("school_id", userSession.getSchoolId())
                .add("running_year",userSession.getRunningYear()).add("user_type",userSession.getUserType())
                .add("user_id",userSession.getUserId()).add("teacher_id",userSession.getUserId())
                .add("name",firstName).add("last_name",lastName)
                .add("email",email).build();

        ApiRequest<BaseResponse> profileRequest = new ApiRequest<>(this);

        profileRequest.sendRequest(this, "update_teacher",formData, "update_teacher_profile",
                BaseResponse.class);
    }

    private void updateProfileWithPhoto() {

        // Guards direct calls; from onClick this is always true.
        if(photoFile!=null) {

            MultipartBody formData = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("school_id", userSession.getSchoolId())
                    .addFormDataPart("running_year", userSession.getRunningYear()).addFormDataPart("user_type", userSession.getUserType())
                    .addFormDataPart("user_id", userSession.getUserId()).addFormDataPart("teacher_id", userSession.getUserId())
                    .addFormDataPart("name", firstName).addFormDataPart("last_name", lastName)
                    .addFormDataPart("email", email).addFormDataPart("userfile", photoFile.getName(), RequestBody.create(mediaType, photoFile)).build();

            ApiRequest<BaseResponse> studentRequest = new ApiRequest<>(this);

            studentRequest.sendRequest(this, "update_teacher", formData, "update_teacher_profile_by_camera", BaseResponse.class);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes the screen; any other item is left to the base class.
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(pendingOption.equals("Take Photo"))
                        dispatchTakePictureIntent();
                    else if(pendingOption.equals("Pick Image"))
                        pickImage();
                }
                break;
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The capture URI and path survive recreation; the camera app may cause this activity to be
        // destroyed while it runs, and the cameraRequestCode branch of onActivityResult reloads
        // the preview from photoUri.
        photoUri = savedInstanceState.getParcelable("file_uri");
        currentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putParcelable("file_uri", photoUri);
        outState.putString("photo_path", currentPhotoPath);
    }
}
