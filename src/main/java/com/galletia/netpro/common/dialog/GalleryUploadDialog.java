/*
 * Lets the user choose one image, either by taking a camera photo or by picking from the media
 * store, and uploads it as a multipart form to the gallery whose id came through newInstance.
 * Tapping the file field opens showSourceChooser, which stores the chosen source in pendingAction
 * and starts the camera or picker if permission is already held; otherwise
 * onRequestPermissionsResult resumes that action. onActivityResult then sets imageFile and
 * mediaType together, and the Upload button sends them through uploadImage. The answer returns to
 * onSuccessMessage under the tag "uploadImage", which dismisses the dialog and notifies the host.
 * fileUri and currentPhotoPath are saved in onSaveInstanceState and read back in onCreateView.
 */
package com.galletia.netpro.common.dialog;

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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The host activity must implement OnUploadCompleteListener, because onAttach casts the context to
 * it and throws ClassCastException for any other activity.
 */
public class GalleryUploadDialog extends BaseDialogFragment implements View.OnClickListener {

    private Context context;
    private String galleryId = "";
    private String tag = "UploadImageDialog";
    /**
     * The two request codes only let onActivityResult tell a camera result from a picker result.
     */
    private int requestCamera = 10;
    private int requestPick = 11;
    Spinner typeSpinner;
    RecyclerView recyclerView;
    Button addButton;
    RubikEditText fileNameEdit;
    FloatingActionButton addFab;
    SessionManager session;
    OnUploadCompleteListener listener;
    /**
     * Stays null until a successful camera or picker result arrives, and onClick ignores Upload
     * while it is null.
     */
    private File imageFile = null;
    private Uri fileUri;
    /**
     * For the camera this path is set in createImageFile before the camera starts and read back in
     * onActivityResult; for the picker it holds the path resolved from the returned content URI.
     */
    private String currentPhotoPath = "";
    /**
     * Holds the label of the last chosen source, so it must match the literals that
     * onRequestPermissionsResult compares against.
     */
    private String pendingAction = "";
    private MediaType mediaType;

    public interface OnUploadCompleteListener{
        void onUploadComplete();
    }

    /**
     * Needs imageFile and mediaType to be set; onActivityResult always sets both together, and
     * onClick calls this only when imageFile is set. Each session field and the gallery id go as
     * plain form parts, and the file goes under "images[]" with its own file name.
     */
    private void uploadImage(){
        RequestBody imgBody;
        imgBody = RequestBody.create(mediaType,imageFile);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("school_id",session.getSchoolId())
                .addFormDataPart("running_year",session.getRunningYear())
                .addFormDataPart("user_type",session.getUserType())
                .addFormDataPart("user_id",session.getUserId())
                .addFormDataPart("gallery_id",galleryId)
                .addFormDataPart("images[]",imageFile.getName(),imgBody).build();

        // The tag "uploadImage" is what onSuccessMessage matches to recognise this response.
        new ApiRequest<>(this).sendRequestWithProgress(context,
                "photo_gallery_add_images",requestBody,"uploadImage", BaseResponse.class,"Uploading...");
    }

    private void showSourceChooser(){
        final CharSequence sources[] = new CharSequence[] { "Take Photo", "Pick Image" };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(sources, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                Log.d(tag,"item "+item);
                // The permission is checked on every choice; if it is missing nothing starts here,
                // and pendingAction lets the permission result resume the same action.
                boolean isGranted = PermissionUtils.checkPermission(context);
                pendingAction = sources[item].toString();
                if (sources[item].equals("Take Photo")){
                    if (isGranted){
                        dispatchTakePhoto();
                    }
                }else if (sources[item].equals("Pick Image")){
                    if (isGranted){
                        dispatchPickImage();
                    }

                }
            }
        });
        builder.show();
    }


    /**
     * Returns without doing anything if no app handles ACTION_IMAGE_CAPTURE or the temp file
     * cannot be created; the IOException is only logged. Because EXTRA_OUTPUT is set, the camera
     * writes the full image into the file, so the result intent carries no image.
     */
    private void dispatchTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.i(tag,"IOException");
            }
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                fileUri = FileProvider.getUriForFile(context,
                        "com.galletia.netpro.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // setFlags replaces any earlier flags and gives the receiving camera app read and
                // write access to the URI.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Older versions need explicit URI grants for every camera app
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

                    List<ResolveInfo> resInfoList =
                            context.getPackageManager()
                                    .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, fileUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, requestCamera);
                }
            }
        }
    }


    /**
     * Also sets currentPhotoPath as a side effect, which onActivityResult needs for the camera
     * case. The local imageFile shadows the field, so the field stays unchanged until a result
     * arrives.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_";
        // The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_"; createTempFile adds random
        // characters and ".jpg", so two photos taken in the same second still get different files
        // in the app's external pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName += timeStamp+"_";
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        currentPhotoPath = imageFile.getAbsolutePath();
        Log.d(tag,"mCurrentPhotoPath "+currentPhotoPath);
        return imageFile;
    }

    /**
     * The picker returns a content URI in the result intent, which onActivityResult turns into a
     * file path.
     */
    private void dispatchPickImage(){
        Intent pickImage = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickImage,requestPick);
    }

    /**
     * The gallery id is kept in the arguments so it survives recreation; onCreate reads it back.
     */
    public static DialogFragment newInstance(String galleryId) {
        GalleryUploadDialog f = new GalleryUploadDialog();
        Bundle args = new Bundle();
        args.putString("gallery_id",galleryId);
        f.setArguments(args);
        return f;
    }

    /**
     * Reuses a layout built for adding meals, so the spinner, fab and list are hidden and the
     * button is relabelled. The field is made non-focusable but clickable, so a tap opens the
     * source chooser instead of the keyboard.
     */
    private void bindViews(View v){

        fileNameEdit = (RubikEditText) v.findViewById(R.id.edit_name);
        typeSpinner = (Spinner) v.findViewById(R.id.spinner_type);
        addFab = (FloatingActionButton) v.findViewById(R.id.fab_add_meal_item);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        addButton = (Button) v.findViewById(R.id.btn_add_meal);
        session = SessionManager.getInstance(context);
        typeSpinner.setVisibility(View.GONE);
        addFab.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        addButton.setText("Upload");

        fileNameEdit.setFocusable(false);
        fileNameEdit.setClickable(true);
        fileNameEdit.setHint("Select File");
        fileNameEdit.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dialog_add_meal, container, false);

        // Restores the camera URI and photo path, because the fragment can be recreated while the
        // camera app is in front. imageFile itself is not restored.
        if (savedInstanceState != null){
            fileUri = savedInstanceState.getParcelable("file_uri");
            currentPhotoPath = savedInstanceState.getString("photo_path", currentPhotoPath);
        }

        bindViews(v);
        return v;
    }

    /**
     * Cancelled results are ignored, so any earlier selection stays in place. The camera branch
     * does not read data, because the image was written to currentPhotoPath, which onCreateView
     * restores after recreation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag,"data "+data);
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == requestPick){
                if (data != null){
                    mediaType = MediaType.parse("image/*");
                    Uri selectedImage = data.getData();
                    // FileUtils.getPath turns the returned content URI into a filesystem path,
                    // which is needed because the upload body is built from a File.
                    currentPhotoPath = FileUtils.getPath(context,selectedImage);
                    Log.d(tag,"mCurrentPhotoPath "+currentPhotoPath);
                    fileNameEdit.setText(currentPhotoPath);
                    imageFile = new File(currentPhotoPath);
                }

            }else if (requestCode == requestCamera){
                mediaType = MediaType.parse("image/*");
                imageFile = new File(currentPhotoPath);
                fileNameEdit.setText(imageFile.getAbsolutePath());
            }
        }
    }

    /**
     * Only request code 100 is handled. A grant reruns the action stored in pendingAction, while a
     * denial or an empty result starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (pendingAction.equals("Take Photo")){
                        dispatchTakePhoto();
                    }else if (pendingAction.equals("Pick Image")){
                        dispatchPickImage();
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        listener = (OnUploadCompleteListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            galleryId = getArguments().getString("gallery_id");
        }

    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * The message argument is the tag given to ApiRequest. Status "1" shows the success text
     * through onFailure2, closes the dialog and then notifies the host. Any other status shows the
     * server message, and the dialog stays open so the user can try again.
     */
    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        if (message.equalsIgnoreCase("uploadImage")){
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")){
                onFailure2("Successfully Uploaded");
                dismiss();
                // The listener can already be null here, because onDetach clears it.
                if (listener != null)
                    listener.onUploadComplete();
            }else{
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Only fileUri and currentPhotoPath are saved; onCreateView reads them back when the fragment
     * is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fileUri != null){
            outState.putParcelable("file_uri",fileUri);
        }
        outState.putString("photo_path",currentPhotoPath);
    }

    /**
     * Views are matched by id. Upload does nothing until an image has been chosen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == fileNameEdit.getId()){
            showSourceChooser();
        }else if (view.getId() == addButton.getId()){
            if (imageFile != null){
                uploadImage();
            }
        }
    }
}
