/*
 * Collects a document name and a file for one student and uploads them as a multipart form.
 * Tapping the file label opens a three-way picker (camera photo, gallery image or PDF). Each
 * choice starts an activity, and onActivityResult turns the result into photoFile plus a matching
 * mediaType. Tapping upload checks that a name and a file are present, then uploadFile posts them
 * with the session ids. The camera route needs currentPhotoPath set before the camera starts, and
 * onSaveInstanceState with onActivityCreated keeps that path across recreation. On a status "1"
 * reply the host, which must implement UploadListener, is told and the dialog closes.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.app.Activity;
import android.content.Context;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadDocumentDialog extends BaseDialogFragment implements View.OnClickListener {
    RubikEditText nameEdit;
    RubikLight fileLabel;
    Button uploadButton;
    private Context context;
    private SessionManager session;
    /**
     * pickMode keeps the label of the last picker choice so that onRequestPermissionsResult can
     * replay it later.
     */
    private String studentId = "", docName = "", TAG = "UploadDialogFragment", pickMode = "";
    /**
     * Distinct request codes let onActivityResult tell camera, gallery and PDF results apart.
     */
    private int requestCamera = 10, requestPick = 11, requestPdf = 12;
    /**
     * Set by createImageFile before the camera starts, or from the picked URI's path. The camera
     * result reads it back.
     */
    private String currentPhotoPath = "";
    private Uri fileUri;
    /**
     * Stays null until a result arrives, and onClick checks it before uploading.
     */
    private File photoFile;
    private MediaType mediaType;
    private UploadListener listener;

    public static UploadDocumentDialog newInstance(String studentId) {
        UploadDocumentDialog uploadDocumentDialog = new UploadDocumentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        uploadDocumentDialog.setArguments(bundle);
        return uploadDocumentDialog;
    }

    private void uploadFile() {
        // onClick calls this only once photoFile is non-null, and every result branch sets
        // mediaType with it. The file part is named after the file itself; for example, a camera
        // photo keeps its JPEG_..._.jpg temp name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("school_id", session.getSchoolId())
                .addFormDataPart("running_year", session.getRunningYear())
                .addFormDataPart("user_type", session.getUserType())
                .addFormDataPart("user_id", session.getUserId())
                .addFormDataPart("student_id", studentId)
                .addFormDataPart("doc_name", docName)
                .addFormDataPart("userfile", photoFile.getName(), RequestBody.create(mediaType, photoFile))
                .build();
        new ApiRequest<>(this).sendRequest(context, "student_upload_ducument", requestBody, "uploadFile",
                BaseResponse.class);
    }

    private void showPickerDialog() {
        final CharSequence[] items = {"Take Photo", "Pick Image", "Choose Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "item " + which);
                // Without the permission the choice is only stored in pickMode and nothing starts
                // here. A later permission result with code 100 runs the matching action.
                boolean hasPermission = PermissionUtils.hasPermission(context);
                // Branches compare the tapped item's text, so these labels must match the items
                // array and the pickMode checks in onRequestPermissionsResult.
                if (items[which].equals("Take Photo")) {
                    pickMode = "Take Photo";
                    if (hasPermission) {
                        dispatchTakePhoto();
                    }
                } else if (items[which].equals("Pick Image")) {
                    pickMode = "Pick Image";
                    if (hasPermission) {
                        pickImage();
                    }
                } else if (items[which].equals("Choose Pdf")) {
                    pickMode = "Choose Pdf";
                    if (hasPermission) {
                        pickPdf();
                    }
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePhoto() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (pictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(TAG, "IOException");
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                // FileProvider builds a content URI under this authority, which must match a
                // provider the app declares. The camera app writes the photo to this URI.
                fileUri = FileProvider.getUriForFile(context, "com.galletia.netpro.fileprovider", imageFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On API 19 and lower the intent flags alone do not pass the URI grant on, so each
                // matching camera activity's package gets explicit read and write permission.
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(pictureIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                // The camera writes to fileUri; photoFile is set from currentPhotoPath when the result
                // comes back.
                if (pictureIntent.resolveActivity(context.getPackageManager()) != null)
                    startActivityForResult(pictureIntent, requestCamera);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a unique part between this prefix and ".jpg", so two photos taken in
        // the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir gives the app's own external pictures directory. If it returns null,
        // createTempFile falls back to the default temp directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Saved here because the camera result carries no path; onActivityResult rebuilds
        // photoFile from this path.
        currentPhotoPath = image.getAbsolutePath();
        Log.d(TAG, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestPick);
    }

    private void pickPdf() {
        Intent intent = new Intent();
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and a PDF type limits the picker to PDF
        // documents that can be opened as streams.
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, requestPdf);
    }

    private void bindViews(View view) {
        nameEdit = view.findViewById(R.id.edit_name);
        fileLabel = view.findViewById(R.id.tv_file);
        uploadButton = view.findViewById(R.id.btn_upload);
        session = SessionManager.getInstance(context);
        uploadButton.setOnClickListener(this);
        fileLabel.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "data " + data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the previous file
        // and media type in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestPdf && data != null) {
                mediaType = MediaType.parse("application/pdf");
                Uri pdfUri = data.getData();
                // FileUtils turns the content URI into a filesystem path, which becomes both the
                // label text and photoFile.
                currentPhotoPath = FileUtils.getPathFromUri(context, pdfUri);
                Log.d(TAG, "mCurrentPhotoPath " + currentPhotoPath);
                fileLabel.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == requestPick && data != null) {
                mediaType = MediaType.parse("image/*");
                Uri uri = data.getData();
                currentPhotoPath = FileUtils.getPathFromUri(context, uri);
                Log.d(TAG, "mCurrentPhotoPath " + currentPhotoPath);
                fileLabel.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == requestCamera) {
                mediaType = MediaType.parse("image/*");
                photoFile = new File(currentPhotoPath);
                fileLabel.setText(photoFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 100 is handled. A grant replays the action stored in pickMode,
            // while a denial or an empty result does nothing.
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pickMode.equals("Take Photo")) {
                        dispatchTakePhoto();
                    } else if (pickMode.equals("Pick Image")) {
                        pickImage();
                    } else if (pickMode.equals("Choose Pdf")) {
                        pickPdf();
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement UploadListener, or this cast throws ClassCastException
        // on attach.
        listener = (UploadListener) this.context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            studentId = getArguments().getString("studentId");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("uploadFile")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                // The success text goes through onFailure2, the same display path as errors. The
                // listener is told before the dialog dismisses.
                onFailure2("Successfully uploaded file");
                if (listener != null)
                    listener.onUploadSuccess();
                dismiss();
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the camera URI and photo path after a recreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("file_uri")) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("photo_path")) {
            currentPhotoPath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onActivityCreated can restore them if the dialog is recreated while the
        // camera or picker is open.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("photo_path", currentPhotoPath);
    }

    @Override
    public void onClick(View view) {
        if (view == uploadButton) {
            // The name is checked first. With no name the field shows an error even if a file is
            // chosen; with a name but no photoFile, a message asks for a file.
            docName = nameEdit.getText().toString();
            if (TextUtils.isEmpty(docName)) {
                nameEdit.setError("Enter File Name");
            } else if (photoFile == null) {
                onFailure2("Choose file to upload");
            } else {
                uploadFile();
            }
        } else if (view == fileLabel) {
            showPickerDialog();
        }
    }


    /**
     * Implemented by the host context. onUploadSuccess runs after an upload reply with status "1",
     * just before the dialog dismisses.
     */
    public interface UploadListener {
        void onUploadSuccess();
    }
}
