/*
 * Shows and edits the signed-in user's profile, and adapts the form to the user type stored in the
 * session. onCreate chooses which inputs are visible and how they are labelled, then loadProfile
 * posts session parameters with OkHttp, parses the returned record with Gson into a model for that
 * user type, and fills the form and avatar. The update button and avatar are wired to onClick only
 * after a successful load. Tapping the avatar offers camera or gallery, and onActivityResult then
 * sets photoFile. When photoFile is set, the update goes out as multipart with the image instead
 * of as a plain form, and results come back through onSuccessMessage keyed by request tag.
 */
package com.galletia.netpro.common.activities;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.galletia.netpro.R;
import com.galletia.netpro.admin.model.UserResponse;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.model.StudentResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.UserListResponse;
import com.galletia.netpro.teacher.models.TeacherProfile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the activity itself handles taps on the update button and the
 * avatar; onClick tells the two apart by object identity.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    ImageView profileImage;
    /**
     * Labels whose text or visibility onCreate changes by user type; the mother pair is shown only
     * for parents.
     */
    RubikLight firstNameLabel, lastNameLabel, emailLabel,
            motherFirstNameLabel, motherLastNameLabel;

    /**
     * Inputs read in onClick; the mother pair is visible only for parents, and the last-name input
     * is hidden for admin and bus_driver.
     */
    RubikEditText firstNameEdit, lastNameEdit, emailEdit,
            motherFirstNameEdit, motherLastNameEdit;

    Button updateButton;
    /**
     * Set in onCreate; supplies the user type and the request parameters for the load and for both
     * update paths.
     */
    SessionManager userSession;
    /**
     * Snapshot of the inputs taken in onClick and read by updateProfile and
     * updateProfileWithPhoto, so those methods depend on onClick having filled them first.
     */
    String email = "", firstName = "", lastName = "";
    private String logTag = "ProfileActivity";
    /**
     * Content URI handed to the camera; kept across recreation by onSaveInstanceState so the
     * capture can still be previewed afterwards.
     */
    private Uri photoUri;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a camera capture from a gallery pick.
     */
    private int captureRequestCode = 10;
    private int pickRequestCode = 11;

    private int storageRequestCode = 12;
    /**
     * Null until onActivityResult receives an image; once set, onClick chooses the multipart
     * upload instead of the plain form.
     */
    File photoFile = null;
    /**
     * Written by createImageFile before the camera starts and by a gallery pick; onActivityResult
     * builds photoFile from it.
     */
    private String currentPhotoPath = "";

    private MediaType mediaType;
    /**
     * Remembers the dialog choice so onRequestPermissionsResult can resume it once the permission
     * prompt returns.
     */
    private String pendingOption = "";
    /**
     * Copied from the session in onCreate; every branch compares it against the exact strings
     * admin, bus_driver, school_admin, student, parent and teacher, and any other value matches
     * none of them.
     */
    private String userType = "";
    private String motherName = "", motherLastName = "";
    private ProgressDialog progressDialog;

    /**
     * Blocks the screen with a progress dialog that cannot be cancelled, posts the session
     * parameters, and fills the form from the reply. The dialog is dismissed first on both the
     * failure and the response path.
     */
    private void loadProfile() {
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        // Parameters come from the session via AppHelper.buildParams; the reply's status must be
        // the string 1 for the record to be used.
        FormBody.Builder paraBuilder = AppHelper.buildParams(userSession);
        FormBody formBody = paraBuilder.build();


        Request request = new Request.Builder()
                .url("http://school-portal.example/index.php/?api/get_profile")
                .post(formBody)
                .build();
        // OkHttp runs the call on its own thread, so every callback below switches to the UI
        // thread through runOnUiThread before touching views.
        final OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network or I/O failures surface as a long toast carrying the exception message.
                e.printStackTrace();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Read on the background thread; an OkHttp body can be consumed only once, so the
                // string is kept in a final local for the UI runnable.
                final String body = response.body().string();

                Log.d(logTag, "response " + body);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(body);
                            String status = jsonObject.getString("status");
                            // Listeners are attached only here, so after any failed load the
                            // update button and avatar stay inert until the screen is opened
                            // again.
                            if (status.equals("1")) {
                                updateButton.setOnClickListener(ProfileActivity.this);
                                profileImage.setOnClickListener(ProfileActivity.this);
                                // optString yields an empty string when record is absent, which
                                // the check below reports as No record found.
                                String jsonRespose = jsonObject.optString("record");

                                if (!AppHelper.isEmptyOrNull(jsonRespose)) {


                                    Gson gson = new Gson();
                                    // Each user type maps the same record JSON to a different
                                    // model class, with different getters for name, email and
                                    // picture.
                                    if (userType.equals("admin") || userType.equals("bus_driver")) {

                                        // Admin and bus driver records carry a single name, which
                                        // goes into the first-name input.
                                        UserResponse.UserInfo userInfo = gson.fromJson(jsonRespose, UserResponse.UserInfo.class);

                                        lastNameEdit.setVisibility(View.GONE);

                                        firstNameEdit.setText(userInfo.getName());
                                        emailEdit.setText(userInfo.getEmail());


                                        // Picasso shows the default avatar while loading and on
                                        // error, and crops the picture to a circle.
                                        Picasso.with(ProfileActivity.this).load(userInfo.getImage()).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);


                                    } else if (userType.equals("school_admin")) {

                                        UserListResponse.UserInfo userInfo = gson.fromJson(jsonRespose, UserListResponse.UserInfo.class);

                                        lastNameEdit.setText(userInfo.getLastName());
                                        firstNameEdit.setText(userInfo.getFirstName());
                                        emailEdit.setText(userInfo.getEmail());
                                        Picasso.with(ProfileActivity.this).load(userInfo.getProfilePic()).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);

                                    } else if (userType.equals("student")) {

                                        StudentResponse.StudentRecord userInfo = gson.fromJson(jsonRespose, StudentResponse.StudentRecord.class);

                                        lastNameEdit.setText(userInfo.getLastName());
                                        firstNameEdit.setText(userInfo.getName());
                                        emailEdit.setText(userInfo.getEmail());
                                        Picasso.with(ProfileActivity.this).load(userInfo.getStudImage()).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);

                                    } else if (userType.equals("parent")) {

                                        ParentListResponse.ParentRecord userInfo = gson.fromJson(jsonRespose, ParentListResponse.ParentRecord.class);

                                        motherFirstNameEdit.setText(userInfo.getMotherName());
                                        motherLastNameEdit.setText(userInfo.getMotherLastName());
                                        lastNameEdit.setText(userInfo.getFatherLastName());
                                        firstNameEdit.setText(userInfo.getFatherName());

                                        // For parents, the preferred contact decides which email
                                        // fills the form, compared without case: father gives the
                                        // father email and mother the mother email. Any other
                                        // non-empty value leaves email and avatar unset, and an
                                        // empty or null value falls back to the generic email.
                                        if (!AppHelper.isEmptyOrNull(userInfo.getPreferredContact())) {

                                            if (userInfo.getPreferredContact().equalsIgnoreCase("father")) {
                                                emailEdit.setText(userInfo.getFatherEmail());
                                                Picasso.with(ProfileActivity.this).load(userInfo.getParentImage()).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);
                                            } else if (userInfo.getPreferredContact().equalsIgnoreCase("mother")) {
                                                emailEdit.setText(userInfo.getMotherEmail());
                                                Picasso.with(ProfileActivity.this).load(userInfo.getParentImage()).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);
                                            }

                                        } else {
                                            emailEdit.setText(userInfo.getEmail());
                                            Picasso.with(ProfileActivity.this).load(userInfo.getParentImage()).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);

                                        }


                                    } else if (userType.equals("teacher")) {

                                        TeacherProfile.TeacherData userInfo = gson.fromJson(jsonRespose, TeacherProfile.TeacherData.class);

                                        lastNameEdit.setText(userInfo.getLastName());
                                        firstNameEdit.setText(userInfo.getFirstName());
                                        emailEdit.setText(userInfo.getEmail());
                                        Picasso.with(ProfileActivity.this).load(userInfo.getProfilePic()).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce).transform(new CircleTransform()).into(profileImage);

                                    }

                                } else {
                                    // A successful status with an empty record is reported through
                                    // onFailure2.
                                    onFailure2("No record found");
                                }
                            } else {
                                // getString throws when message is absent, which lands in the
                                // catch below.
                                onFailure2(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            // Malformed JSON, or a missing status or message key, ends here and
                            // shows the parser's message.
                            e.printStackTrace();
                            onFailure2(e.getMessage());
                        }
                    }
                });


            }
        });
    }


    /**
     * Titles the bar and shows the Up arrow, which onOptionsItemSelected handles by finishing.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Offers camera or gallery. The choice is stored in pendingOption before anything else, so if
     * PermissionUtils.checkPermissions returns false the action waits for
     * onRequestPermissionsResult instead of running now.
     */
    private void showImageSourceDialog() {

        final CharSequence[] items = {"Take Photo", "Pick Image"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                Log.d(logTag, "item " + item);


                // Checked on every tap; when it returns true the chosen action starts at once.
                boolean isClicked = PermissionUtils.checkPermissions(ProfileActivity.this);


                if (items[item].equals("Take Photo")) {

                    pendingOption = "Take Photo";
                    if (isClicked) {
                        dispatchTakePicture();

                    }

                } else if (items[item].equals("Pick Image")) {

                    pendingOption = "Pick Image";

                    if (isClicked) {

                        pickImageFromGallery();
                    }

                }

            }


        });

        builder.show();
    }


    /**
     * Starts the camera so it writes straight into a new file from createImageFile, exposed
     * through FileProvider. Nothing happens if no camera app resolves the intent or the file
     * cannot be created.
     */
    private void dispatchTakePicture() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {


            File imageFile = null;
            try {
                imageFile = createImageFile();

            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(logTag, "IOException");
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {

                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                photoUri = FileProvider.getUriForFile(this, "com.galletia.netpro.fileprovider", imageFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                // Lets the camera app write the full-size image to the URI and read it back.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);


                // On API 19 and below the intent flags do not reach a URI passed as an extra, so
                // each matching camera package is granted access explicitly.
                if (Build.VERSION.SDK_INT <= 19) {

                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }


                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                    startActivityForResult(takePictureIntent,
                            captureRequestCode);
                }
            }
        }
    }

    /**
     * Creates a unique JPEG in the app's external Pictures directory. createTempFile inserts
     * random digits between prefix and suffix, so a name looks like
     * JPEG_yyyyMMdd_HHmmss_<digits>.jpg, and two shots in the same second still get different
     * files. It also sets currentPhotoPath, which the capture result depends on.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.
                DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();


        Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);

        return image;

    }


    /**
     * Asks a gallery app for an image from external media; the result returns to onActivityResult
     * with pickRequestCode.
     */
    private void pickImageFromGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Sends the edits without a photo. Every user type sends school, year, user type and user id
     * from the session, but the name keys differ. School_admin sends first_name and last_name,
     * admin and bus_driver send name alone, parent sends father_name, father_lname, mother_name
     * and mother_lname, student sends name and lname, and teacher sends name and last_name. An
     * unmatched type sends an empty form.
     */
    private void updateProfile() {
        FormBody.Builder builder = new FormBody.Builder();
        if (userType.equals("school_admin")) {

            builder.add("school_id",
                    userSession.getSchoolId());

            builder.add("running_year",
                    userSession.getRunningYear());

            builder.add("user_type",
                    userSession.getUserType());

            builder.add("user_id",
                    userSession.getUserId());

            builder.add("first_name",
                    firstName);

            builder.add("last_name",
                    lastName);

            builder.add("email",
                    email);

        } else if (userType.equals("admin") || userType.equals("bus_driver")) {

            builder.add("school_id",
                    userSession.getSchoolId());

            builder.add("running_year",
                    userSession.getRunningYear());

            builder.add("user_type",
                    userSession.getUserType());

            builder.add("user_id",
                    userSession.getUserId());

            builder.add("name",
                    firstName);

            builder.add("email",
                    email);

        } else if (userType.equals("parent")) {

            builder.add("school_id",
                    userSession.getSchoolId());

            builder.add("running_year",
                    userSession.getRunningYear());

            builder.add("user_type",
                    userSession.getUserType());

            builder.add("user_id",
                    userSession.getUserId());

            builder.add("father_name",
                    firstName);

            builder.add("father_lname",
                    lastName);

            builder.add("mother_name",
                    motherName);

            builder.add("mother_lname",
                    motherLastName);

            builder.add("email",
                    email);

        } else if (userType.equals("student")) {

            builder.add("school_id",
                    userSession.getSchoolId());

            builder.add("running_year",
                    userSession.getRunningYear());

            builder.add("user_type",
                    userSession.getUserType());

            builder.add("user_id",
                    userSession.getUserId());


            builder.add("name",
                    firstName);

            builder.add("lname",
                    lastName);

            builder.add("email",
                    email);

        } else if (userType.equals("teacher")) {

            builder.add("school_id",
                    userSession.getSchoolId());

            builder.add("running_year",
                    userSession.getRunningYear());

            builder.add("user_type",
                    userSession.getUserType());

            builder.add("user_id",
                    userSession.getUserId());

            builder.add("name",
                    firstName);

            builder.add("last_name",
                    lastName);

            builder.add("email",
                    email);

        }

        FormBody formBody = builder.build();

        ApiRequest<BaseResponse> apiRequest = new ApiRequest<>(ProfileActivity.this);
        // Goes through ApiRequest, so the reply arrives later in onSuccessMessage under the tag
        // update_profile rather than in an inline callback.
        apiRequest.sendRequest(ProfileActivity.this, "update_profile", formBody, "update_profile", BaseResponse.class);

    }

    /**
     * Uses the same keys per user type as updateProfile, sent as a multipart form with the image
     * as the userfile part. Does nothing when no image has been chosen; onClick calls it only when
     * photoFile is set.
     */
    private void updateProfileWithPhoto() {

        if (photoFile != null) {


            MultipartBody.Builder builder = new MultipartBody.Builder();
            if (userType.equals("school_admin")) {

                builder.addFormDataPart("school_id",
                        userSession.getSchoolId());

                builder.addFormDataPart("running_year",
                        userSession.getRunningYear());

                builder.addFormDataPart("user_type",
                        userSession.getUserType());

                builder.addFormDataPart("user_id",
                        userSession.getUserId());

                builder.addFormDataPart("first_name",
                        firstName);

                builder.addFormDataPart("last_name",
                        lastName);

                builder.addFormDataPart("email",
                        email);

            } else if (userType.equals("admin") || userType.equals("bus_driver")) {


                builder.addFormDataPart("school_id",
                        userSession.getSchoolId());

                builder.addFormDataPart("running_year",
                        userSession.getRunningYear());

                builder.addFormDataPart("user_type",
                        userSession.getUserType());

                builder.addFormDataPart("user_id",
                        userSession.getUserId());

                builder.addFormDataPart("name",
                        firstName);

                builder.addFormDataPart("email",
                        email);


            } else if (userType.equals("parent")) {

                builder.addFormDataPart("school_id",
                        userSession.getSchoolId());

                builder.addFormDataPart("running_year",
                        userSession.getRunningYear());

                builder.addFormDataPart("user_type",
                        userSession.getUserType());

                builder.addFormDataPart("user_id",
                        userSession.getUserId());

                builder.addFormDataPart("father_name",
                        firstName);

                builder.addFormDataPart("father_lname",
                        lastName);

                builder.addFormDataPart("mother_name",
                        motherName);

                builder.addFormDataPart("mother_lname",
                        motherLastName);

                builder.addFormDataPart("email",
                        email);

            } else if (userType.equals("student")) {

                builder.addFormDataPart("school_id",
                        userSession.getSchoolId());

                builder.addFormDataPart("running_year",
                        userSession.getRunningYear());

                builder.addFormDataPart("user_type",
                        userSession.getUserType());

                builder.addFormDataPart("user_id",
                        userSession.getUserId());


                builder.addFormDataPart("name",
                        firstName);

                builder.addFormDataPart("lname",
                        lastName);

                builder.addFormDataPart("email",
                        email);

            } else if (userType.equals("teacher")) {

                builder.addFormDataPart("school_id",
                        userSession.getSchoolId());

                builder.addFormDataPart("running_year",
                        userSession.getRunningYear());

                builder.addFormDataPart("user_type",
                        userSession.getUserType());

                builder.addFormDataPart("user_id",
                        userSession.getUserId());

                builder.addFormDataPart("name",
                        firstName);

                builder.addFormDataPart("last_name",
                        lastName);

                builder.addFormDataPart("email",
                        email);

            }

            // The file part takes the local file's name and the mediaType set when the image was
            // chosen.
            builder.addFormDataPart("userfile", photoFile.getName(), RequestBody.create(mediaType, photoFile));
            // FORM makes the body multipart/form-data.
            builder.setType(MultipartBody.FORM);
            MultipartBody formBody = builder.build();
            ApiRequest<BaseResponse> apiRequest = new ApiRequest<>(ProfileActivity.this);
            // Same endpoint as the plain update, told apart only by the tag checked in
            // onSuccessMessage.
            apiRequest.sendRequest(ProfileActivity.this, "update_profile", formBody, "update_profile_by_camera", BaseResponse.class);

        }

    }


    /**
     * Passes untagged successes straight to BaseActivity.
     */
    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * Both update tags are handled alike: status 1 shows a success text and status 0 shows the
     * server message, both through onFailure2. Any other status shows nothing.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);


        if (tag.equals("update_profile")) {

            BaseResponse baseResponse = (BaseResponse) response;

            if (baseResponse.getStatus().equals("1")) {

                onFailure2("Successfully updated Profile");

            } else if (baseResponse.getStatus().equals("0")) {

                onFailure2(baseResponse.getMessage());

            }

        } else if (tag.equals("update_profile_by_camera")) {

            BaseResponse baseResponse = (BaseResponse) response;

            if (baseResponse.getStatus().equals("1")) {

                onFailure2("Successfully updated Profile");

            } else if (baseResponse.getStatus().equals("0")) {

                onFailure2(baseResponse.getMessage());

            }
        }

    }

    /**
     * Only delegates; every message on this screen, success or error, passes through this
     * override.
     */
    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    /**
     * Gallery picks resolve the returned content URI to a path through FileUtils.getPath. Camera
     * captures ignore data and use currentPhotoPath, since the camera wrote into the file created
     * earlier. Either way the avatar previews the image at once and photoFile is set so the next
     * update uploads it. Cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(logTag, "data " + data);


        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {

            if (data != null) {

                mediaType = MediaType.parse("image/*");

                Uri selectedImageUri = data.getData();
                currentPhotoPath = FileUtils.getPath(this, selectedImageUri);

                Picasso.with(this).load(selectedImageUri).transform(new CircleTransform()).into(profileImage);
                Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                photoFile = new File(currentPhotoPath);

            }

        } else if (resultCode == RESULT_OK && requestCode == captureRequestCode) {

            mediaType = MediaType.parse("image/*");
            photoFile = new File(currentPhotoPath);

            // photoUri may come from onRestoreInstanceState if the activity was recreated while
            // the camera was open.
            Picasso.with(this).load(photoUri).transform(new CircleTransform()).into(profileImage);

        }
    }

    /**
     * Reads all five inputs, including the mother pair even when hidden, into the shared fields
     * before validating.
     */
    @Override
    public void onClick(View v) {

        if (v == updateButton) {

            email = emailEdit.getText().toString();


            firstName = firstNameEdit.getText().toString();

            lastName = lastNameEdit.getText().toString();

            motherName = motherFirstNameEdit.getText().toString();
            motherLastName = motherLastNameEdit.getText().toString();


            // Only the first name is required; the error text follows the single-name layout for
            // admin and bus_driver.
            if (TextUtils.isEmpty(firstName)) {

                if (userType.equals("admin") || userType.equals("bus_driver")) {
                    firstNameEdit.setError("Please enter Name");
                } else {
                    firstNameEdit.setError("Please enter First Name");
                }

                return;

            }

            // Once an image is chosen, every later update resends it, since photoFile is never set
            // back to null here.
            if (photoFile != null) {

                updateProfileWithPhoto();


            } else {

                updateProfile();

            }


        } else if (v == profileImage) {

            showImageSourceDialog();

        }

    }

    /**
     * Looks up the views, then configures them by user type before setupActionBar and loadProfile.
     * The load comes last because it fills inputs that this setup shows or hides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);

        profileImage = (ImageView) findViewById(R.id.img_profile);
        motherFirstNameLabel = (RubikLight) findViewById(R.id.lable_mother_first_name);
        motherLastNameLabel = (RubikLight) findViewById(R.id.lable_mother_last_name);

        motherFirstNameEdit = (RubikEditText) findViewById(R.id.edit_mother_fname);
        motherLastNameEdit = (RubikEditText) findViewById(R.id.edit_mother_lname);

        firstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);
        lastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);
        emailLabel = (RubikLight) findViewById(R.id.lable_email);

        firstNameEdit = (RubikEditText) findViewById(R.id.edit_fname);
        lastNameEdit = (RubikEditText) findViewById(R.id.edit_lname);
        emailEdit = (RubikEditText) findViewById(R.id.edit_email);
        updateButton = (Button) findViewById(R.id.btn_update);

        userSession = SessionManager.getInstance(this);

        userType = userSession.getUserType();


        // Parents see the mother inputs and father labels, admin and bus_driver get a single Name
        // field, and all other types get first and last name.
        if (userType.equals("parent")) {

            motherFirstNameLabel.setVisibility(View.VISIBLE);
            motherLastNameLabel.setVisibility(View.VISIBLE);

            motherFirstNameEdit.setVisibility(View.VISIBLE);
            motherLastNameEdit.setVisibility(View.VISIBLE);

            firstNameLabel.setText("Father First Name");
            lastNameLabel.setText("Father Last Name");

            firstNameEdit.setHint("Father First Name");
            lastNameEdit.setHint("Father Last Name");

        } else {

            if (userType.equals("admin") || userType.equals("bus_driver")) {

                motherFirstNameLabel.setVisibility(View.GONE);
                motherLastNameLabel.setVisibility(View.GONE);

                motherFirstNameEdit.setVisibility(View.GONE);
                motherLastNameEdit.setVisibility(View.GONE);

                lastNameLabel.setVisibility(View.GONE);
                lastNameEdit.setVisibility(View.GONE);

                firstNameLabel.setText("Name");
                firstNameEdit.setHint("Name");


            } else {
                motherFirstNameLabel.setVisibility(View.GONE);
                motherLastNameLabel.setVisibility(View.GONE);

                motherFirstNameEdit.setVisibility(View.GONE);
                motherLastNameEdit.setVisibility(View.GONE);

                firstNameLabel.setText("First Name");
                lastNameLabel.setText("Last Name");

                firstNameEdit.setHint("First Name");
                lastNameEdit.setHint("Last Name");

            }

        }


        setupActionBar();

        loadProfile();

    }


    /**
     * Up closes the screen; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 100 is handled. If the first permission is granted, the pending dialog
     * choice is replayed; a denial leaves it unused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingOption.equals("Take Photo")) {

                        dispatchTakePicture();
                    } else if (pendingOption.equals("Pick Image")) {
                        pickImageFromGallery();

                    }
                }
                break;
        }
    }


    /**
     * Restores the camera URI and file path so a capture that finishes after recreation still
     * finds its file.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoUri = savedInstanceState.getParcelable("file_uri");
        currentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    /**
     * Saved because the camera app may run long enough for this activity to be destroyed and
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", photoUri);
        outState.putString("photo_path", currentPhotoPath);
    }
}
