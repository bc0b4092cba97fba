/*
 * Shows a dialog for creating or editing a supplier, with text fields, a supplier type spinner and
 * an optional business card file. In edit mode it fetches the supplier first and fetches the types
 * only afterwards, so the spinner can preselect the stored type. Tapping the card label offers a
 * camera photo, an image or a PDF, and onActivityResult turns the result into photoFile and its
 * media type. On submit, the fields are checked in order and sent as a multipart body when a file
 * is chosen, otherwise as a plain form. A status of "1" closes the dialog and notifies the host
 * through SupplierListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StoreDetailResponse;
import com.galletia.netpro.schooladmin.models.SupplierListResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as the click listener for both the submit button and the business card label, and as the
 * spinner listener that writes supplierTypeId. It also receives every ApiRequest reply through
 * onSuccessMessage.
 */
public class AddSupplierFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static String TAG = "AddSupplierDialog";
    LinearLayout linParent;
    RubikEditText nameEdit, phoneEdit, emailEdit, contactEdit, addressEdit;
    RubikLight businessCardLabel;
    Button addButton;
    Spinner supplierTypeSpinner;
    ImageView cardImage;
    SupplierListener listener;
    private Context context;
    private SessionManager session;
    private String supplierId = "";
    private String action = "";
    /**
     * Server id of the chosen type, set by onItemSelected or by fillSupplier. While it is empty,
     * onClick refuses to submit.
     */
    private String supplierTypeId = "";
    private String supplierName = "";
    private String supplierPhone = "";
    private String supplierEmail = "";
    private String vatNumber = "";
    private String supplierAddress = "";
    /**
     * supplierTypeIds is offset by one from supplierTypeNames, whose first entry is the hint, so
     * spinner position p maps to supplierTypeIds.get(p - 1).
     */
    private ArrayList<StoreDetailResponse.StoreEntry> supplierTypes;
    private ArrayList<String> supplierTypeNames;
    private ArrayList<String> supplierTypeIds;
    /**
     * Request codes for the three pickers; onActivityResult compares against them to decide how to
     * read the returned data.
     */
    private int requestTakePhoto = 10;
    private int requestPickImage = 11;
    private int requestPickPdf = 12;
    /**
     * Non-null only after a picker returns with a result. onClick uses it to choose between the
     * multipart submit and the plain form submit.
     */
    File photoFile = null;
    private Uri fileUri;
    /**
     * Set by createImageFile before the camera starts and read again when it returns. It is saved
     * in onSaveInstanceState for that reason.
     */
    private String photoPath = "";
    /**
     * Label of the last picker option tapped. It is stored so that onRequestPermissionsResult can
     * start the same action once permission is granted.
     */
    private String selectedOption = "";
    /**
     * Content type of the multipart file part; it is set together with photoFile in
     * onActivityResult.
     */
    private MediaType mediaType;
    private String fileUrl = "";

    public static android.support.v4.app.DialogFragment newInstance(String supplierId, String action) {
        AddSupplierFragment fragment = new AddSupplierFragment();
        Bundle args = new Bundle();
        args.putString("supplierId", supplierId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The VAT/GSTN value goes into contactEdit, which initViews hints as the VAT/GSTN field. The
     * stored card is previewed only when its URL contains ".png", ".jpg" or ".jpeg", so a stored
     * PDF shows nothing. photoFile stays null here, so a save without a new pick takes the plain
     * form path.
     */
    private void fillSupplier(SupplierListResponse response) {
        SupplierListResponse.SupplierInfo supplierInfo = response.getSupplier();
        if (supplierInfo != null) {
            this.supplierName = supplierInfo.getName();
            this.nameEdit.setText(this.supplierName);
            this.supplierPhone = supplierInfo.getPhoneNumber();
            this.phoneEdit.setText(this.supplierPhone);
            this.supplierEmail = supplierInfo.getEmail();
            this.emailEdit.setText(this.supplierEmail);
            this.vatNumber = supplierInfo.getBusinessVatGstn();
            this.contactEdit.setText(this.vatNumber);
            this.supplierAddress = supplierInfo.getAddress();
            this.addressEdit.setText(this.supplierAddress);
            this.supplierTypeId = supplierInfo.getSupplierTypeId();
            this.fileUrl = supplierInfo.getBusinessCard();
            if (fileUrl != null) {
                if (fileUrl.contains(".png") || fileUrl.contains(".jpg") ||
                        fileUrl.contains(".jpeg"))
                {
                    cardImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(context)
                               .load(fileUrl)
                               .into(cardImage);

                }
            }
            // Types are requested only after supplierTypeId is known, so setupSpinner can select
            // the saved type when they arrive.
            loadSupplierTypes();
        }
    }

    /**
     * Rebuilds both lists on each reply; a null type list leaves only the hint entry. Example:
     * types A (id "7") and B (id "9") give the names [hint, A, B] and the ids ["7", "9"].
     */
    private void populateSupplierTypes(StoreDetailResponse response) {
        this.supplierTypes = response.getSupplierTypes();
        this.supplierTypeIds = new ArrayList<>();
        this.supplierTypeNames = new ArrayList<>();
        this.supplierTypeNames.add("Select Supplier Type");
        if (this.supplierTypes != null) {
            for (StoreDetailResponse.StoreEntry entry : this.supplierTypes) {
                this.supplierTypeIds.add(entry.getId());
                this.supplierTypeNames.add(entry.getName());
            }
        }
        setupSpinner();
    }

    private void loadSupplier() {
        okhttp3.FormBody reqBody = AppHelper.buildParams(session).add("record_id", this.supplierId).build();
        new ApiRequest<>(this).sendRequest(this.context, "get_inventory_supplier", reqBody, "getSupplier", SupplierListResponse.class);
    }

    private void loadSupplierTypes() {
        okhttp3.FormBody reqBody = AppHelper.buildParams(this.session).build();
        new ApiRequest<>(this).sendRequest(this.context, "get_inventory_supplier_types", reqBody, "getSuppliersType", StoreDetailResponse.class);
    }

    private void setupSpinner() {
        HintArrayAdapter adapter = new HintArrayAdapter(this.context, R.layout.spinner_item, this.supplierTypeNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        this.supplierTypeSpinner.setAdapter(adapter);
        this.supplierTypeSpinner.setOnItemSelectedListener(this);
        // Example: supplierTypeId "9" with ids ["7", "9"] gives indexOf 1 and selects position 2.
        // An id that is not in the list gives indexOf -1 and so position 0, the hint.
        if (!TextUtils.isEmpty(this.supplierTypeId)) {
            // position 0 holds the hint entry
            this.supplierTypeSpinner.setSelection(this.supplierTypeIds.indexOf(this.supplierTypeId) + 1);
        }
    }

    /**
     * The record_id field and the "Updating" progress text are added only when a supplier id
     * exists, and that field is the only difference between the update request and the create
     * request. The session fields are added one by one here rather than through
     * AppHelper.buildParams.
     */
    private void submitSupplier() {
        okhttp3.FormBody.Builder addSupplierReq = new okhttp3.FormBody.Builder();
        String msg = "Adding Supplier...";
        if (!TextUtils.isEmpty(this.supplierId)) {
            addSupplierReq.add("record_id", this.supplierId);
            msg = "Updating Supplier...";
        }
        addSupplierReq.add("school_id", this.session.getSchoolId())
                      .add("running_year", this.session.getRunningYear())
                      .add("user_type", this.session.getUserType())
                      .add("user_id", this.session.getUserId())
                      .add("supplier_type_id", this.supplierTypeId)
                      .add("name", this.supplierName)
                      .add("phone_number", this.supplierPhone)
                      .add("email", this.supplierEmail)
                      .add("address", this.supplierAddress)
                      .add("business_vat_gstn", this.vatNumber);
        okhttp3.FormBody param = addSupplierReq.build();
        new ApiRequest<>(this).sendRequestWithProgress(this.context, "add_inventory_supplier", param, "addSupplier", BaseResponse.class, msg);
    }
    /**
     * Sends the same fields as submitSupplier plus a business_card part built from photoFile and
     * mediaType, both set in onActivityResult. The file's own name is sent as the part's filename,
     * and the reply is tagged "addSupplierWithFile".
     */
    private void submitSupplierWithFile() {
        String msg = "Adding Supplier...";
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(this.supplierId)) {
            msg = "Updating Supplier...";
            multiPartBuilder.addFormDataPart("record_id", this.supplierId);
        }
        multiPartBuilder.addFormDataPart("school_id", this.session.getSchoolId())
                        .addFormDataPart("running_year", this.session.getRunningYear())
                        .addFormDataPart("user_type", this.session.getUserType())
                        .addFormDataPart("user_id", this.session.getUserId())
                        .addFormDataPart("supplier_type_id", this.supplierTypeId)
                        .addFormDataPart("name", this.supplierName)
                        .addFormDataPart("phone_number", this.supplierPhone)
                        .addFormDataPart("email", this.supplierEmail)
                        .addFormDataPart("address", this.supplierAddress)
                        .addFormDataPart("business_vat_gstn", this.vatNumber)
                        .addFormDataPart("business_card", this.photoFile.getName(),
                            RequestBody.create(this.mediaType, this.photoFile)).build();
        MultipartBody reqBody = multiPartBuilder.build();
        new ApiRequest<>(this).sendMultipartRequestWithProgress(this.context, "add_inventory_supplier", reqBody, "addSupplierWithFile", BaseResponse.class, msg);

    }

    /**
     * Each option first asks PermissionUtils whether permission is already granted; if it is not,
     * nothing starts from this tap. selectedOption is stored before that check, so
     * onRequestPermissionsResult can start the same action later.
     */
    private void showPickerDialog() {
        final CharSequence[] options = new CharSequence[]{"Take Photo", "Pick Image", "Choose Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(AddSupplierFragment.TAG, "item " + item);
                boolean b = PermissionUtils.isPermissionGranted(AddSupplierFragment.this.context);
                AddSupplierFragment.this.selectedOption = options[item].toString();
                if (options[item].equals("Take Photo")) {
                    if (b) {
                        AddSupplierFragment.this.takePhoto();
                    }
                } else if (options[item].equals("Pick Image")) {
                    if (b) {
                        AddSupplierFragment.this.pickImage();
                    }
                } else if (options[item].equals("Choose Pdf") && b) {
                    AddSupplierFragment.this.pickPdf();
                }
            }
        });
        builder.show();
    }

    /**
     * The output file is created first and shared through the app's FileProvider authority, and it
     * is passed as the "output" extra, so the camera writes the image into that file. If the file
     * cannot be created, the camera is never started.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (takePictureIntent.resolveActivity(this.context.getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                Log.i(TAG, "IOException");
            }
            if (imageFile != null) {
                this.fileUri = FileProvider.getUriForFile(this.context, "com.galletia.netpro.fileprovider", imageFile);
                takePictureIntent.putExtra("output", this.fileUri);
                // read and write URI permission
                takePictureIntent.setFlags(3);
                // On API 19 and below, each activity that resolves the intent is also granted the
                // URI explicitly, in addition to the flags set on the intent.
                if (Build.VERSION.SDK_INT <= 19) {
                    for (ResolveInfo resolveInfo : this.context.getPackageManager().queryIntentActivities(takePictureIntent, 65536)) {
                        this.context.grantUriPermission(resolveInfo.activityInfo.packageName, this.fileUri, 3);
                    }
                }
                if (takePictureIntent.resolveActivity(this.context.getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, this.requestTakePhoto);
                }
            }
        }
    }

    /**
     * The timestamp prefix together with createTempFile's random middle part keeps each name
     * unique in the app's external Pictures directory. photoPath is recorded here because
     * onActivityResult rebuilds photoFile from it when the camera returns.
     */
    private File createImageFile() throws IOException {
        String filePrefix = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File image = File.createTempFile(filePrefix, ".jpg", this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        this.photoPath = image.getAbsolutePath();
        Log.d(TAG, "mCurrentPhotoPath " + this.photoPath);
        return image;
    }

    private void pickImage() {
        // The picker returns a content URI in the result data, which onActivityResult turns into a
        // file path.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.requestPickImage);
    }

    /**
     * OPEN_DOCUMENT with the OPENABLE category and a PDF type limits the picker to PDF documents
     * that can be opened as a stream.
     */
    private void pickPdf() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("application/pdf");
        startActivityForResult(intent, this.requestPickPdf);
    }

    private void initViews(View view) {
        this.linParent = (LinearLayout) view.findViewById(R.id.lin_parent);
        this.nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        this.phoneEdit = (RubikEditText) view.findViewById(R.id.edit_phone);
        this.emailEdit = (RubikEditText) view.findViewById(R.id.edit_email);
        this.contactEdit = (RubikEditText) view.findViewById(R.id.edit_contact_name);
        this.addressEdit = (RubikEditText) view.findViewById(R.id.edit_address);
        this.businessCardLabel = (RubikLight) view.findViewById(R.id.tv_business_card);
        this.supplierTypeSpinner = (Spinner) view.findViewById(R.id.spinner_supplier_type);
        cardImage = (ImageView) view.findViewById(R.id.image_supplier_card);
        this.nameEdit.setHint("Supplier Name");
        this.phoneEdit.setHint("Phone Number");
        this.emailEdit.setHint("Email");
        this.addButton = (Button) view.findViewById(R.id.btn_add);
        this.contactEdit.setHint("Business VAT/GSTN Number");
        // session is fetched before the loads below because the request builders read it.
        this.session = SessionManager.getInstance(this.context);
        this.supplierTypeSpinner.setVisibility(View.VISIBLE);
        // In edit mode the types are not requested here; fillSupplier requests them once the
        // supplier has arrived.
        if (TextUtils.equals(this.action, "edit")) {
            this.addButton.setText("Update Supplier");
            loadSupplier();
        } else {
            this.addButton.setText("Create Supplier");
            loadSupplierTypes();
        }
        this.addButton.setOnClickListener(this);
        this.businessCardLabel.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_seller, container, false);
        initViews(view);
        return view;
    }

    /**
     * -1 is RESULT_OK. For picks, the content URI is turned into a file path. For a camera
     * capture, photoFile is set from the path of the file created in takePhoto.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "data " + data);
        if (resultCode == -1) {
            if (requestCode == this.requestPickPdf && data != null) {
                this.mediaType = MediaType.parse("application/pdf");
                this.photoPath = FileUtils.getPathFromUri(this.context, data.getData());
                Log.d(TAG, "mCurrentPhotoPath " + this.photoPath);
                this.businessCardLabel.setText(this.photoPath);
                this.photoFile = new File(this.photoPath);
            } else if (requestCode == this.requestPickImage && data != null) {
                this.mediaType = MediaType.parse("image/*");
                this.photoPath = FileUtils.getPathFromUri(this.context, data.getData());
                Log.d(TAG, "mCurrentPhotoPath " + this.photoPath);
                this.businessCardLabel.setText(this.photoPath);
                this.photoFile = new File(this.photoPath);
            } else if (requestCode == this.requestTakePhoto) {
                this.mediaType = MediaType.parse("image/*");
                this.photoFile = new File(this.photoPath);
                this.businessCardLabel.setText(this.photoFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // 0 is PackageManager.PERMISSION_GRANTED, and only the first result is checked. On
                // a grant, the option the user tapped is started again; a denial or any other
                // request code does nothing.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    if (this.selectedOption.equals("Take Photo")) {
                        takePhoto();
                        return;
                    } else if (this.selectedOption.equals("Pick Image")) {
                        pickImage();
                        return;
                    } else if (this.selectedOption.equals("Choose Pdf")) {
                        pickPdf();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host activity to implement SupplierListener; otherwise attaching
        // fails with ClassCastException.
        this.listener = (SupplierListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.supplierId = getArguments().getString("supplierId");
            this.action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    @Override
    public void onSuccessMessage(Object resultObject, String which) {
        super.onSuccessMessage(resultObject, which);
        // "getSuppliersType" fills the spinner, "getSupplier" fills the form, and the two submit
        // tags share the same handling. The submit tags are matched ignoring case and report any
        // status other than "1" as a failure. The load tags ignore any status other than "1" and
        // "0".
        if (TextUtils.equals(which, "getSuppliersType")) {
            StoreDetailResponse response = (StoreDetailResponse) resultObject;
            if (TextUtils.equals(response.getStatus(), "1")) {
                populateSupplierTypes(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(which, "getSupplier")) {
            SupplierListResponse response2 = (SupplierListResponse) resultObject;
            if (TextUtils.equals(response2.getStatus(), "1")) {
                fillSupplier(response2);
            } else if (TextUtils.equals(response2.getStatus(), "0")) {
                onFailure2(response2.getMessage());
            }
        } else if (which.equalsIgnoreCase("addSupplierWithFile")) {
            BaseResponse response3 = (BaseResponse) resultObject;
            if (response3.getStatus().equals("1")) {
                String action;
                if (TextUtils.equals(this.action, "edit")) {
                    action = "Successfully Updated Supplier";
                } else {
                    action = "Successfully Added Supplier";
                }
                // The success text is passed to onFailure2, the same call that shows error
                // messages, before the dialog closes and the host is told.
                onFailure2(action);
                dismiss();
                if (this.listener != null)
                    this.listener.onSupplierSaved();
            } else {
                onFailure2(response3.getMessage());
            }
        } else if (which.equalsIgnoreCase("addSupplier")) {
            BaseResponse response4 = (BaseResponse) resultObject;
            if (response4.getStatus().equals("1")) {
                String action;
                if (TextUtils.equals(this.action, "edit")) {
                    action = "Successfully Updated Supplier";
                } else {
                    action = "Successfully Added Supplier";
                }
                onFailure2(action);
                dismiss();
                if (this.listener != null)
                    this.listener.onSupplierSaved();
            } else {
                onFailure2(response4.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    /**
     * fileUri and photoPath are restored across recreation so they survive a camera round trip.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("file_uri")) {
            this.fileUri = (Uri) savedInstanceState.getParcelable("file_uri");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("photo_path")) {
            this.photoPath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Saves the camera output URI and path, which onActivityCreated(Bundle) reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", this.photoPath);
        if (this.fileUri != null) {
            outState.putParcelable("file_uri", this.fileUri);
        }
    }

    @Override
    public void onClick(View view) {
        // The card label opens the picker; the button reads all five fields into the instance
        // state before validating them.
        if (view == this.businessCardLabel) {
            showPickerDialog();
        } else if (view == this.addButton) {
            this.supplierAddress = this.addressEdit.getText().toString();
            this.vatNumber = this.contactEdit.getText().toString();
            this.supplierEmail = this.emailEdit.getText().toString();
            this.supplierName = this.nameEdit.getText().toString();
            this.supplierPhone = this.phoneEdit.getText().toString();
            // The checks run in order and stop at the first failure, showing the error on that
            // field. The type check comes last and reports through onFailure2, since the spinner
            // has no error text. Example: a filled name and phone with the email "abc" stops at
            // the valid-email check.
            if (TextUtils.isEmpty(this.supplierName)) {
                this.nameEdit.setError("Please Enter Supplier Name");
            } else if (TextUtils.isEmpty(this.supplierPhone)) {
                this.phoneEdit.setError("Please Enter Supplier Phone Number");
            } else if (TextUtils.isEmpty(this.supplierEmail)) {
                this.emailEdit.setError("Please Enter Supplier Email");
            } else if (!AppHelper.isValidEmail(this.supplierEmail)) {
                this.emailEdit.setError("Please Enter Valid Email");
            } else if (TextUtils.isEmpty(this.vatNumber)) {
                this.contactEdit.setError("Please Enter Supplier VAT/GSTN number");
            } else if (TextUtils.isEmpty(this.supplierAddress)) {
                this.addressEdit.setError("Please Enter Supplier Address");
            } else if (TextUtils.isEmpty(this.supplierTypeId)) {
                onFailure2("Select Supplier Type");
            } else {
                AppHelper.forceHideSoftKeyboard(this.context);
                // A chosen file switches to the multipart request; otherwise the plain form is
                // sent without a business_card part.
                if (this.photoFile != null) {
                    submitSupplierWithFile();
                } else {
                    submitSupplier();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        // Position 0 is the hint and leaves supplierTypeId unchanged. Any other position p picks
        // supplierTypeIds.get(p - 1), matching the offset built in populateSupplierTypes.
        if (position > 0 && adapterView.getId() == this.supplierTypeSpinner.getId()) {
            this.supplierTypeId = (String) this.supplierTypeIds.get(position - 1);
            this.addButton.setOnClickListener(this);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The host activity implements this; onAttach casts the context to it, and both submit
     * handlers call it after dismiss.
     */
    public interface SupplierListener {
        void onSupplierSaved();
    }
}
