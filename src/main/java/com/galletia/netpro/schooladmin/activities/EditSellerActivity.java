/*
 * Loads one seller record by the id passed in the launching intent, fills five text fields with
 * it, and sends the edited values back to the server, optionally with an image or PDF attached.
 * Control runs from onCreate to loadSeller and then to onSuccessMessage with the "getSeller" tag,
 * which calls bindSeller. Tapping the attachment label opens a chooser that starts the camera,
 * gallery or document picker; onActivityResult then sets photoPath, photoFile and mediaType. On
 * submit, onClick checks the fields and picks a plain form request or a multipart request
 * depending on whether photoFile is set, and a success reply closes the screen with RESULT_OK.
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
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.SellerDetailResponse;
import com.galletia.netpro.schooladmin.models.SellerListResponse;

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
 * Handles clicks for both the attachment label and the submit button itself. Server replies come
 * back through the overridden BaseActivity callbacks, told apart by the tag string each request
 * carries.
 */
public class EditSellerActivity extends BaseActivity implements View.OnClickListener {
    RubikEditText nameInput;
    RubikEditText phoneInput;
    RubikEditText emailInput;
    RubikEditText contactInput;
    RubikEditText addressInput;
    RubikLight attachmentView;
    Button submitButton;
    SessionManager session;
    private String logTag = "AddSellerActivity";
    /**
     * The three request codes must differ so that onActivityResult can tell a camera capture from
     * a gallery pick or a PDF pick.
     */
    private int requestTakePhoto = 10;
    private int requestPickImage = 11;
    private int requestPickPdf = 12;
    /**
     * Content URI handed to the camera as its output target; onSaveInstanceState keeps it only
     * once it is non-null.
     */
    private Uri photoUri;
    /**
     * Stays null until an attachment result arrives; while null, submit sends the plain form
     * request without a file part.
     */
    File photoFile = null;
    /**
     * Holds the absolute path of the attachment. For the camera it is set before capture, so it
     * must survive activity recreation for the result to be usable.
     */
    private String photoPath = "";
    /**
     * The label of the last chooser item, kept so that onRequestPermissionsResult can replay that
     * same action once permission is granted.
     */
    private String selectedOption = "";
    private MediaType mediaType;

    /**
     * Snapshots of the input texts, taken in onClick right before either update request reads
     * them.
     */
    private String sellerName;
    private String sellerPhone;
    private String sellerEmail;
    private String contactPerson;
    private String sellerAddress;
    private String sellerId;

    private SellerListResponse.SellerInfo seller;

    /**
     * Takes the record out of a successful "getSeller" reply and copies its five values into the
     * inputs; the user edits these in place and onClick reads them back.
     */
    private void bindSeller(SellerDetailResponse sellerDetailResponse) {
        seller = sellerDetailResponse.getRecord();

        nameInput.setText(seller.getSellerName());
        addressInput.setText(seller.getSellerAddress());
        contactInput.setText(seller.getSellerContactPerson());
        emailInput.setText(seller.getSellerEmailId());
        phoneInput.setText(seller.getSellerPhoneNumber());
    }

    private void loadSeller() {
        // Adds seller_id to the shared session parameters; the reply returns through
        // onSuccessMessage under the "getSeller" tag.
        FormBody queryParams = AppHelper.getCommonParams(session).add("seller_id", sellerId).build();
        new ApiRequest<SellerDetailResponse>(EditSellerActivity.this).sendRequest(EditSellerActivity.this, "get_inventory_seller", queryParams, "getSeller", SellerDetailResponse.class);
    }


    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Edit Seller");
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    private void showAttachmentDialog() {
        final CharSequence[] items = {"Take Photo", "Pick Image", "Choose Pdf"};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag, "item " + item);
                // Permission is checked on every chooser tap, and selectedOption is stored
                // whatever the result. When permission is missing, nothing launches here; only the
                // permission callback can start the action later.
                boolean hasPermission = PermissionUtils.checkPermissions(EditSellerActivity.this);
                selectedOption = items[item].toString();
                // Branches match on the label text, so these strings must stay identical to the
                // ones compared in onRequestPermissionsResult.
                if (items[item].equals("Take Photo")) {
                    if (hasPermission) {

                        dispatchTakePhoto();
                    }
                } else if (items[item].equals("Pick Image")) {
                    if (hasPermission) {
                        pickImage();
                    }
                } else if (items[item].equals("Choose Pdf")) {
                    if (hasPermission) {

                        pickPdf();
                    }
                }
            }
        });
        builder.show();


    }


    private void dispatchTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Proceeds only if some installed app can take the picture; otherwise the tap silently
        // does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                Log.i(logTag, "IOException");
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                // FileProvider turns the private file into a content URI the camera app can write
                // to. The authority string must equal the provider authority declared in the
                // manifest.
                photoUri = FileProvider.getUriForFile(this,
                        "com.galletia.netpro.fileprovider",
                        imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // On API 19 and below, the grant flags on the intent do not reach the EXTRA_OUTPUT
                // URI. So each package that can handle the intent gets read and write access
                // explicitly.
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, requestTakePhoto);
                }
            }
        }
    }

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

        // photoPath also holds the capture target; photoFile is set from it once capture succeeds.
        photoPath = image.getAbsolutePath();
        Log.d(logTag, "mCurrentPhotoPath " + photoPath);
        return image;
    }

    private void pickImage() {
        // The gallery result is a content URI that onActivityResult turns into a file path through
        // FileUtils.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, requestPickImage);

    }

    private void pickPdf() {


        // ACTION_OPEN_DOCUMENT with the openable category and a PDF type limits the picker to PDF
        // files that can be streamed. The returned URI is resolved to a path in onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");

        startActivityForResult(intent, requestPickPdf);
    }


    private void submitSellerUpdate() {
        // Used when no attachment is chosen. It sends the session identity fields plus the seller
        // id and the five edited values as a url-encoded form under the "editSeller" tag.
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("seller_id", sellerId)
                .add("seller_address", sellerAddress)
                .add("seller_contact_person", contactPerson)
                .add("seller_email_id", sellerEmail)
                .add("seller_name", sellerName)
                .add("seller_phone_number", sellerPhone)
                .build();

        new ApiRequest<BaseResponse>(EditSellerActivity.this).sendRequestWithProgress(EditSellerActivity.this, "update_inventory_seller", requestBody, "editSeller", BaseResponse.class, "Updating Seller...");


    }


    private void submitSellerUpdateWithFile() {
        // Carries the same fields as the plain form plus an "attached_document" part. That part is
        // named after photoFile and typed with mediaType, so both must have been set by
        // onActivityResult first.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("school_id", session.getSchoolId())
                .addFormDataPart("running_year", session.getRunningYear())
                .addFormDataPart("user_type", session.getUserType())

                .addFormDataPart("seller_id", sellerId)
                .addFormDataPart("user_id", session.getUserId())
                .addFormDataPart("seller_address", sellerAddress)
                .addFormDataPart("seller_contact_person", contactPerson)
                .addFormDataPart("seller_email_id", sellerEmail)
                .addFormDataPart("seller_name", sellerName)
                .addFormDataPart("seller_phone_number", sellerPhone)
                .addFormDataPart("attached_document", photoFile.getName(), RequestBody.create(mediaType, photoFile))
                .build();
        // The distinct "editSellerWithFile" tag lets onSuccessMessage match this reply, though
        // both update tags are handled the same way.
        new ApiRequest<BaseResponse>(EditSellerActivity.this).sendRequestWithProgress(EditSellerActivity.this, "update_inventory_seller", requestBody, "editSellerWithFile", BaseResponse.class, "Updating Seller...");

    }


    @Override
    public void onSuccess(Object response) {
        // Only delegates; all the real handling for this screen happens in onSuccessMessage.
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        String message;
        // The tag given at request time selects how the response is cast and handled; the tags are
        // compared ignoring case.
        if (tag.equalsIgnoreCase("getSeller")) {
            SellerDetailResponse sellerDetailResponse = (SellerDetailResponse) response;

            // A status of "1" means success. Any other status drops to the shared message display
            // after the if chain.
            if (sellerDetailResponse.getStatus().equals("1")) {
                bindSeller(sellerDetailResponse);
                return;
            } else {
                message = sellerDetailResponse.getMessage();
            }
        } else if (tag.equalsIgnoreCase("editSeller")) {
            BaseResponse responseObject = (BaseResponse) response;

            if (responseObject.getStatus().equals("1")) {
                // The success text is shown through onFailure2, the same route used for server
                // error messages. Then RESULT_OK is returned to the caller and the screen closes.
                onFailure2("Successfully Updated Seller");
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                message = responseObject.getMessage();
            }
        } else if (tag.equalsIgnoreCase("editSellerWithFile")) {
            BaseResponse responseObject = (BaseResponse) response;

            if (responseObject.getStatus().equals("1")) {
                onFailure2("Successfully Updated Seller");
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                message = responseObject.getMessage();
            }
        } else {
            // Replies with any other tag are ignored, with no message shown.
            return;
        }


        // Reached only when the status was not "1"; it shows the server's own message.
        onFailure2(message);
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(logTag, "data " + intent);
        // Cancelled or failed results are ignored, so any attachment chosen earlier stays in
        // place.
        if (resultCode == RESULT_OK) {

            // The pick branches need the returned intent for its data URI. Each one updates
            // mediaType, photoPath, the label and photoFile together so the multipart request sees
            // a consistent set.
            if (requestCode == requestPickPdf && intent != null) {
                mediaType = MediaType.parse("application/pdf");
                photoPath = FileUtils.getPathFromUri(EditSellerActivity.this, intent.getData());

                Log.d(logTag, "mCurrentPhotoPath " + photoPath);
                attachmentView.setText(photoPath);
                photoFile = new File(photoPath);
                return;
            } else if (requestCode == requestPickImage && intent != null) {
                mediaType = MediaType.parse("image/*");
                photoPath = FileUtils.getPathFromUri(EditSellerActivity.this, intent.getData());

                Log.d(logTag, "mCurrentPhotoPath " + photoPath);
                attachmentView.setText(photoPath);
                photoFile = new File(photoPath);
                return;
            } else if (requestCode == requestTakePhoto) {
                mediaType = MediaType.parse("image/*");
                photoFile = new File(photoPath);
                attachmentView.setText(photoFile.getAbsolutePath());
                return;
            }
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the views by identity, since this activity is the single listener for both.
        if (v == attachmentView) {
            showAttachmentDialog();
        } else if (v == submitButton) {
            sellerAddress = addressInput.getText().toString();
            contactPerson = contactInput.getText().toString();
            sellerEmail = emailInput.getText().toString();
            sellerName = nameInput.getText().toString();
            sellerPhone = phoneInput.getText().toString();

            // Fields are checked in the order name, phone, email, contact, address. Only the first
            // empty one gets an error per tap, and no request is sent until all five are filled.
            if (TextUtils.isEmpty(sellerName)) {
                nameInput.setError("Please Enter Seller Name");
            } else if (TextUtils.isEmpty(sellerPhone)) {
                phoneInput.setError("Please Enter Seller Phone Number");
            } else if (TextUtils.isEmpty(sellerEmail)) {
                emailInput.setError("Please Enter Seller Email");
            } else if (TextUtils.isEmpty(contactPerson)) {
                contactInput.setError("Please Enter Contact Person");
            } else if (TextUtils.isEmpty(sellerAddress)) {
                addressInput.setError("Please Enter Seller Address");
            } else if (photoFile != null) {
                // A non-null photoFile means a result came back in onActivityResult, so the
                // request with the file attached is used.
                submitSellerUpdateWithFile();
            } else {
                submitSellerUpdate();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_seller);

        // Read before loadSeller runs, because the detail request and both update requests send it
        // as seller_id.
        sellerId = getIntent().getStringExtra("sellerId");

        nameInput = (RubikEditText) findViewById(R.id.edit_name);
        phoneInput = (RubikEditText) findViewById(R.id.edit_phone);
        emailInput = (RubikEditText) findViewById(R.id.edit_email);
        contactInput = (RubikEditText) findViewById(R.id.edit_contact_name);
        addressInput = (RubikEditText) findViewById(R.id.edit_address);
        attachmentView = (RubikLight) findViewById(R.id.tv_business_card);
        submitButton = (Button) findViewById(R.id.btn_add);

        // The session must exist before loadSeller, which builds its common parameters from it.
        session = SessionManager.getInstance(EditSellerActivity.this);

        // The layout is shared, so only the button label marks this screen as an edit.
        submitButton.setText("Edit Seller");

        attachmentView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        setupToolbar();
        loadSeller();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Closing through the up arrow sets no result code.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 100 is handled. A grant replays the chooser option stored in
            // selectedOption, so the user does not have to pick again.
            case 100: {

                // An empty grantResults array, as when the request is interrupted, is treated as
                // not granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (selectedOption.equals("Take Photo")) {
                        dispatchTakePhoto();
                    } else if (selectedOption.equals("Pick Image")) {
                        pickImage();
                    } else if (selectedOption.equals("Choose Pdf")) {
                        pickPdf();
                    }

                }
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        photoUri = savedInstanceState.getParcelable("file_uri");
        // Passing the current photoPath as the default keeps it unchanged when the bundle was
        // saved without a photo path.
        photoPath = savedInstanceState.getString("photo_path", photoPath);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Both values are saved only once a camera capture has been prepared. This lets the
        // capture result find its file if the activity is recreated while the camera app is in
        // front.
        if (photoUri != null) {
            savedInstanceState.putParcelable("file_uri", photoUri);
            savedInstanceState.putString("photo_path", photoPath);
        }
    }

}
