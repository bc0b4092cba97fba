/*
 * Collects a new seller's details, with an optional photo, image or PDF attachment, and posts them
 * to the server. The attachment dialog checks permission and starts a camera, gallery or document
 * picker, and onActivityResult stores the picked file and its media type in fields. On submit the
 * text fields are checked in order, and whether attachedFile is set decides between a plain form
 * request and a multipart one. Both replies come back to onSuccessMessage, which on status "1"
 * sets RESULT_OK and closes the screen.
 */
package com.galletia.netpro.schooladmin.activities;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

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
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddSellerActivity extends BaseActivity implements View.OnClickListener {

    private String logTag = "AddSellerActivity";
    private String sellerName, sellerPhone, sellerEmail, contactPerson, sellerAddress;
    /**
     * These codes are passed to startActivityForResult and matched again in onActivityResult, so
     * they must stay distinct.
     */
    private int takePhotoRequestCode = 10, pickImageRequestCode = 11, choosePdfRequestCode = 12;
    RubikEditText nameField, phoneField, emailField, contactPersonField, addressField;
    RubikLight businessCardView;
    /**
     * Kept across activity recreation through onSaveInstanceState and onRestoreInstanceState under
     * the key "file_uri".
     */
    private Uri photoUri;
    private MediaType fileMediaType;
    Button submitButton;
    SessionManager sessionManager;
    /**
     * Null means no attachment; any non-null file sends the multipart request on submit.
     */
    File attachedFile = null;
    /**
     * selectedOption keeps the dialog choice so onRequestPermissionsResult can open the same
     * picker once permission is granted.
     */
    private String mCurrentPhotoPath = "", selectedOption = "";
    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    @Override
    public void onSuccessMessage(Object responseObject, String tag) {
        super.onSuccessMessage(responseObject, tag);
        // Both tags are handled the same way; any status other than "1" shows the server message.
        // setResult(RESULT_OK) lets the calling screen know a seller was added before finish
        // closes this one.
        if (tag.equalsIgnoreCase("addSellerWithFile")) {
            BaseResponse response = (BaseResponse) responseObject;
            if (response.getStatus().equals("1")) {
                onFailure2("Successfully Added Seller");
                setResult(RESULT_OK);
                finish();
            } else {
                onFailure2(response.getMessage());
            }
        } else if (tag.equalsIgnoreCase("addSeller"))  {
            BaseResponse response = (BaseResponse) responseObject;
            if (response.getStatus().equals("1")) {
                onFailure2("Successfully Added Seller");
                setResult(RESULT_OK);
                finish();
            } else {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag,"data "+data);
        // A cancelled pick changes nothing, so any earlier attachment stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == choosePdfRequestCode && data != null) {
                fileMediaType = MediaType.parse("application/pdf");
                // FileUtils.getFilePath turns the returned content Uri into a path, which is both
                // shown in the view and used to build the File sent on submit.
                mCurrentPhotoPath = FileUtils.getFilePath(this, data.getData());
                Log.d(logTag,"mCurrentPhotoPath "+mCurrentPhotoPath);
                businessCardView.setText(mCurrentPhotoPath);
                attachedFile = new File(mCurrentPhotoPath);
            } else if (requestCode == pickImageRequestCode && data != null) {
                fileMediaType = MediaType.parse("image/*");
                mCurrentPhotoPath = FileUtils.getFilePath(this, data.getData());
                Log.d(logTag,"mCurrentPhotoPath "+mCurrentPhotoPath);
                businessCardView.setText(mCurrentPhotoPath);
                attachedFile = new File(mCurrentPhotoPath);
            } else if (requestCode == takePhotoRequestCode) {
                fileMediaType = MediaType.parse("image/*");
                attachedFile = new File(mCurrentPhotoPath);
                businessCardView.setText(attachedFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == businessCardView) {
            showAttachmentDialog();
        } else if (view == submitButton) {
            sellerAddress = addressField.getText().toString();
            contactPerson = contactPersonField.getText().toString();
            sellerEmail = emailField.getText().toString();
            sellerName = nameField.getText().toString();
            sellerPhone = phoneField.getText().toString();
            // Checks run in order and stop at the first empty field, so only one error shows at a
            // time; with name and phone both empty, only the name field is flagged. Only emptiness
            // is checked, not the format of phone or email.
            if (TextUtils.isEmpty(sellerName)) {
                nameField.setError("Please Enter Seller Name");
            } else if (TextUtils.isEmpty(sellerPhone)) {
                phoneField.setError("Please Enter Seller Phone Number");
            } else if (TextUtils.isEmpty(sellerEmail)) {
                emailField.setError("Please Enter Seller Email");
            } else if (TextUtils.isEmpty(contactPerson)) {
                contactPersonField.setError("Please Enter Contact Person");
            } else if (TextUtils.isEmpty(sellerAddress)) {
                addressField.setError("Please Enter Seller Address");
            } else {
                if (attachedFile != null) {
                    submitSellerWithFile();
                } else {
                    submitSeller();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_seller);
        nameField = findViewById(R.id.edit_name);
        phoneField = findViewById(R.id.edit_phone);
        emailField = findViewById(R.id.edit_email);
        contactPersonField = findViewById(R.id.edit_contact_name);
        addressField = findViewById(R.id.edit_address);
        businessCardView = findViewById(R.id.tv_business_card);
        submitButton = findViewById(R.id.btn_add);
        sessionManager = SessionManager.getInstance(this);
        businessCardView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setupActionBar();
    }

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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {// If request is cancelled, the result arrays are empty.
                // Only the first permission result is checked; on a grant the option stored in
                // selectedOption is started again, and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (selectedOption.equals("Take Photo")) {
                        dispatchTakePhoto();
                    } else if (selectedOption.equals("Pick Image")) {
                        pickImage();
                    } else if (selectedOption.equals("Choose Pdf")) {
                        pickPdf();
                    }
                }
                break;
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The "file_uri" key must match the one written in onSaveInstanceState.
        photoUri = savedInstanceState.getParcelable("file_uri");
        mCurrentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null) {
            outState.putParcelable("file_uri", photoUri);
        }
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    private void submitSeller() {
        // Built directly from the session getters plus the five text values, with no file part.
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .add("seller_address", sellerAddress)
                .add("seller_contact_person", contactPerson)
                .add("seller_email_id", sellerEmail)
                .add("seller_name", sellerName)
                .add("seller_phone_number", sellerPhone)
                .build();
        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,
                "add_inventory_seller", requestBody, "addSeller", BaseResponse.class, "Adding Seller...");
    }

    private void submitSellerWithFile() {
        // Same fields as submitSeller plus a file part named attached_document, sent with the
        // file's name and fileMediaType, which onActivityResult set for the same pick.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("school_id", sessionManager.getSchoolId())
                .addFormDataPart("running_year", sessionManager.getRunningYear())
                .addFormDataPart("user_type", sessionManager.getUserType())
                .addFormDataPart("user_id", sessionManager.getUserId())
                .addFormDataPart("seller_address", sellerAddress)
                .addFormDataPart("seller_contact_person", contactPerson)
                .addFormDataPart("seller_email_id", sellerEmail)
                .addFormDataPart("seller_name", sellerName)
                .addFormDataPart("seller_phone_number", sellerPhone)
                .addFormDataPart("attached_document",attachedFile.getName(), RequestBody.create(fileMediaType,attachedFile))
                .build();
        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,
                "add_inventory_seller", requestBody, "addSellerWithFile", BaseResponse.class, "Adding Seller...");
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Add Seller");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showAttachmentDialog() {
        // These labels are compared as text here and in onRequestPermissionsResult, so renaming
        // one means changing both places.
        final CharSequence[] items = {"Take Photo", "Pick Image", "Choose Pdf"};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag, "item " + item);
                // If hasPermission returns false no picker opens from here, but the choice is
                // still kept in selectedOption so onRequestPermissionsResult can start it later.
                boolean hasAccesptedPermissions = PermissionUtils.hasPermission(AddSellerActivity.this);
                selectedOption = items[item].toString();
                if (items[item].equals("Take Photo")) {
                    if (hasAccesptedPermissions) {
                        dispatchTakePhoto();
                    }
                } else if (items[item].equals("Pick Image")) {
                    if (hasAccesptedPermissions) {
                        pickImage();
                    }
                } else if (items[item].equals("Choose Pdf")) {
                    if (hasAccesptedPermissions) {
                        pickPdf();
                    }
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePhoto() {
        // Nothing happens unless some app can handle the capture intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // On IOException the failure is only logged.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(logTag, "IOException");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider authority declared for the app,
                // or getUriForFile throws.
                photoUri = FileProvider.getUriForFile(AddSellerActivity.this,
                        "com.galletia.netpro.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On API 19 and below the intent flags do not extend to the EXTRA_OUTPUT Uri, so
                // read and write access is granted explicitly to every app that can take the
                // picture.
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, takePhotoRequestCode);
                }
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures folder; if getExternalFilesDir returns null,
        // createTempFile falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is stored so the caller and the log can refer to the new file.
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d(logTag, "mCurrentPhotoPath " + mCurrentPhotoPath);
        return image;
    }

    private void pickImage() {
        // Opens the gallery for external images; the chosen item's Uri comes back to
        // onActivityResult under pickImageRequestCode.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, pickImageRequestCode);
    }

    private void pickPdf() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The filter accepts only PDFs, since onActivityResult labels the result as
        // application/pdf.
        intent.setType("application/pdf");
        startActivityForResult(intent, choosePdfRequestCode);
    }

}
