/*
 * Builds the teacher's "add homework" form for the class, section and subject passed in through
 * newInstance, with an optional photo, image or PDF attachment. When the view is created, homework
 * types are fetched from the server and loaded into a spinner. The date rows open pickers that
 * store yyyy-MM-dd strings, and the file row opens a chooser whose result arrives in
 * onActivityResult and sets photoFile and mediaType. Pressing add checks the fields in order, then
 * sends either a plain form post or, when photoFile is set, a multipart post to the same endpoint.
 * Server replies come back through onSuccessMessage, matched by the tag given to ApiRequest, and a
 * successful add is reported to the host activity through OnHomeworkAddedListener.
 */
package com.galletia.netpro.teacher.assessments;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.FileUtils;
import com.galletia.netpro.common.util.PermissionUtils;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.HomeworkTypesResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomeworkAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Callback to the host activity. onAttach casts the context to this type, so attaching to an
     * activity that does not implement it throws ClassCastException.
     */
    public interface OnHomeworkAddedListener {
        void onHomeworkAdded();
    }

    Spinner homeworkTypeSpinner;
    RubikEditText homeworkNameEdit, durationEdit, descriptionEdit;
    RubikLight fileText, endDateText;
    LinearLayout startDateLayout, endDateLayout;
    Button addButton;
    RubikLight startDateText;

    /**
     * These four hold the newInstance arguments read in onCreate; they stay empty strings only
     * when no arguments bundle was set.
     */
    private String classId = "";
    private String sectionId = "";
    private String subjectId = "";
    private String dateToBeSent = "";

    /**
     * Set by spinnerListener. An empty homeworkTypeName is how validateAndSubmit tells that no
     * type was chosen yet.
     */
    private String homeworkTypeName = "";
    private String homeworkTypeId = "";

    /**
     * typeNames starts with a "Select Type" hint at index 0 and typeIds does not, so typeNames
     * index n lines up with typeIds index n - 1.
     */
    private ArrayList<String> typeIds;
    private ArrayList<String> typeNames;

    private String tag = "HomeworkAddFragment";

    /**
     * Passed to showDatePicker and carried into setDate's switch to choose which date field gets
     * filled.
     */
    private final int DATE_START_PICKER = 1;
    private final int DATE_END_PICKER = 2;
    private Calendar calendar;
    /**
     * Both dates are sent to the server as yyyy-MM-dd strings. An empty value means not picked
     * yet, which validateAndSubmit rejects.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * Request codes for startActivityForResult; onActivityResult matches them to decide how to
     * read the returned file and which media type to use.
     */
    private int REQUEST_CAMERA = 10;
    private int REQUEST_PICK_IMAGE = 11;
    private int REQUEST_PICK_PDF = 12;

    /**
     * Content URI handed to the camera as its output target; it is kept across recreation through
     * onSaveInstanceState and onActivityCreated.
     */
    private Uri fileUri;
    private Context context;
    private SessionManager session;

    private OnHomeworkAddedListener listener;

    public static HomeworkAddFragment newInstance(String classId, String sectionId, String subjectId, String dateToBeSent) {
        HomeworkAddFragment fragment = new HomeworkAddFragment();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("sectionId", sectionId);
        args.putString("subjectId", subjectId);
        // The key "dateToBeSend" must match the key onCreate reads back.
        args.putString("dateToBeSend", dateToBeSent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Calendar months are zero based, as DatePicker reports them, while the pattern's MM is one
     * based. A picked month of 0 therefore formats as "01". The other fields of the Calendar come
     * from the current time, but only the date part is formatted.
     */
    private void setDate(int type, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DATE, day);
        Date dateToBeSet = date.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        switch (type) {
            case DATE_START_PICKER: {
                startDate = dateFormat.format(dateToBeSet);
                startDateText.setText(startDate);
            }
            break;

            case DATE_END_PICKER: {
                endDate = dateFormat.format(dateToBeSet);
                endDateText.setText(endDate);
            }
            break;
        }
    }

    /**
     * Position 0 is the hint row, so picking it leaves the earlier choice in place. Position 2,
     * for example, takes typeIds[1] and typeNames[2], which are both the second real type.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (position > 0) {
                if (adapterView.getId() == homeworkTypeSpinner.getId()) {
                    homeworkTypeId = typeIds.get(position - 1);
                    homeworkTypeName = typeNames.get(position);
                    Log.d(tag, "typeId = " + homeworkTypeId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Every spinner set up here shares spinnerListener, which checks the adapter view's id to know
     * which spinner fired.
     */
    private void setupSpinner(ArrayList<String> items, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    /**
     * Sends the fields as a URL-encoded form to home_work_allot, with empty file_name and
     * file_type, and the reply is tagged "add_homework". homeworkName, duration and description
     * are read from the fields validateAndSubmit fills, so this must run after that method.
     */
    private void addHomework() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", classId)
                .add("section_id", sectionId)
                .add("subject_id", subjectId)
                .add("homework_type_id", homeworkTypeId)
                .add("name", homeworkName)
                .add("start_date", startDate)
                .add("end_date", endDate)
                .add("duration", duration)
                .add("hw_description", description)
                .add("file_name", "")
                .add("file_type", "")
                .build();
        new ApiRequest<>(this).execute(context, "home_work_allot", body, "add_homework", BaseResponse.class);
    }

    private void showAttachmentDialog() {
        // These labels are compared as strings both here and in onRequestPermissionsResult, so
        // renaming one means changing those comparisons too.
        final CharSequence[] items = {"Take Photo", "Pick Image", "Choose Pdf"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Log.d(tag, "item " + item);
                // When permission is not allowed, nothing is launched here. Storing selectedOption
                // first lets onRequestPermissionsResult relaunch the same action once permission
                // is granted.
                boolean permissionAllowed = PermissionUtils.checkPermission(context);
                selectedOption = items[item].toString();
                if (items[item].equals("Take Photo")) {
                    if (permissionAllowed) {
                        takePhoto();
                    }
                } else if (items[item].equals("Pick Image")) {
                    if (permissionAllowed) {
                        pickImage();
                    }
                } else if (items[item].equals("Choose Pdf")) {
                    if (permissionAllowed) {
                        pickPdf();
                    }
                }
            }
        });
        builder.show();
    }

    File photoFile = null;

    /**
     * Launches the camera only if some app can handle the capture intent. The output file goes in
     * this app's external pictures directory and is exposed through FileProvider. getUriForFile
     * throws unless this authority matches a FileProvider declared for the app.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // photoFile is assigned before the camera returns, so onActivityResult clears it
                // again when the capture is cancelled.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // If creating the file fails, photoFile keeps whatever value it already had, and
                // the launch goes ahead only if that value is not null.
                Log.i(tag, "IOException");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                fileUri = FileProvider.getUriForFile(context, "com.galletia.netpro.fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // On API 19 and below, the grant flags on the intent do not cover the EXTRA_OUTPUT
                // URI, so each camera app that matches gets explicit read and write access.
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
            }
        }
    }

    /**
     * createTempFile adds random characters before ".jpg", so two captures in the same second
     * still get different names. The path is stored in currentPhotoPath as well.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        Log.d(tag, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }

    /**
     * The reply is handled under REQUEST_PICK_IMAGE, where the returned content URI is turned into
     * a file path.
     */
    private void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE);
    }

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to PDF documents that can be
     * opened as streams.
     */
    private void pickPdf() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, REQUEST_PICK_PDF);
    }

    /**
     * The body holds only the session fields from AppHelper, and the reply is dispatched under the
     * tag "getHomeworkType".
     */
    private void loadHomeworkTypes() {
        FormBody body = AppHelper.newRequestBuilder(session).build();
        new ApiRequest<>(this).execute(context, "get_home_work_type", body, "getHomeworkType", HomeworkTypesResponse.class);
    }

    /**
     * context comes from onAttach, which runs before onCreateView, and session must be set before
     * loadHomeworkTypes builds its request. The type fetch starts here, so the spinner fills in
     * later, once the reply arrives.
     */
    private void bindViews(View view) {
        homeworkTypeSpinner = (Spinner) view.findViewById(R.id.spinner_homework_type);
        homeworkNameEdit = (RubikEditText) view.findViewById(R.id.edit_homework_name);
        durationEdit = (RubikEditText) view.findViewById(R.id.edit_duration);
        descriptionEdit = (RubikEditText) view.findViewById(R.id.edit_desc);
        fileText = (RubikLight) view.findViewById(R.id.tv_file);

        endDateText = (RubikLight) view.findViewById(R.id.tv_end_date);
        startDateText = (RubikLight) view.findViewById(R.id.tv_start_date);

        startDateLayout = (LinearLayout) view.findViewById(R.id.lin_start_date);
        endDateLayout = (LinearLayout) view.findViewById(R.id.lin_end_date);

        addButton = (Button) view.findViewById(R.id.btn_add_homework);

        session = SessionManager.getInstance(context);

        addButton.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        fileText.setOnClickListener(this);

        // The lists are rebuilt each time the view is created, so a recreated view has no types
        // until the fetch answers.
        typeIds = new ArrayList<>();
        typeNames = new ArrayList<>();

        calendar = Calendar.getInstance();

        loadHomeworkTypes();
    }

    private String selectedOption = "";
    private String homeworkName = "", duration = "", description = "";

    /**
     * Checks run in a fixed order and stop at the first failure, shown either as a message through
     * onFailure2 or as an error on the field. When every check passes, a non-null photoFile
     * selects the multipart upload, and otherwise the plain form is sent.
     */
    private void validateAndSubmit() {
        homeworkName = homeworkNameEdit.getText().toString();
        duration = durationEdit.getText().toString();
        description = descriptionEdit.getText().toString();

        if (TextUtils.isEmpty(homeworkTypeName)) {
            onFailure2("Select Homework Type");
        } else if (TextUtils.isEmpty(homeworkName)) {
            homeworkNameEdit.setError("Enter homework name");
        } else if (TextUtils.isEmpty(startDate)) {
            onFailure2("Choose start date");
        } else if (TextUtils.isEmpty(endDate)) {
            onFailure2("Choose end date");
        } else if (TextUtils.isEmpty(duration)) {
            durationEdit.setError("Enter homework name");
        } else if (TextUtils.isEmpty(description)) {
            descriptionEdit.setError("Enter homework name");
        } else {
            if (photoFile != null) {
                addHomeworkByCamera();
            } else {
                addHomework();
            }
        }
    }

    private MediaType mediaType;

    private String currentPhotoPath = "";

    /**
     * The picker opens on the date held by calendar, which bindViews captures once, not on the
     * last date picked. The minimum date, one second before now, blocks every earlier day.
     */
    private void showDatePicker(final int type) {
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // instantiate datePicker
        DatePickerDialog datePickerDialog
                = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (view.isShown()) {
                    setDate(type, year, month, day);
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Sends the same fields as addHomework, with the file as a part named file_name that carries
     * the file's name and mediaType. The tag "add_homework_by_camera" is used whether the file
     * came from the camera, the gallery or the PDF picker.
     */
    private void addHomeworkByCamera() {
        if (photoFile != null) {
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("school_id", session.getSchoolId())
                    .addFormDataPart("running_year", session.getRunningYear())
                    .addFormDataPart("user_type", session.getUserType())
                    .addFormDataPart("user_id", session.getUserId())
                    .addFormDataPart("class_id", classId)
                    .addFormDataPart("section_id", sectionId)
                    .addFormDataPart("subject_id", subjectId)
                    .addFormDataPart("homework_type_id", homeworkTypeId)
                    .addFormDataPart("name", homeworkName)
                    .addFormDataPart("start_date", startDate)
                    .addFormDataPart("end_date", endDate)
                    .addFormDataPart("duration", duration)
                    .addFormDataPart("hw_description", description)
                    .addFormDataPart("file_name", photoFile.getName(), RequestBody.create(mediaType, photoFile))
                    .build();
            new ApiRequest<>(this).execute(context, "home_work_allot", body, "add_homework_by_camera", BaseResponse.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_add, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "data " + data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_PDF && data != null) {
                mediaType = MediaType.parse("application/pdf");
                Uri returnUri = data.getData();
                currentPhotoPath = FileUtils.getPath(context, returnUri);
                Log.d(tag, "mCurrentPhotoPath " + currentPhotoPath);
                fileText.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == REQUEST_PICK_IMAGE && data != null) {
                mediaType = MediaType.parse("image/*");
                Uri returnUri = data.getData();
                currentPhotoPath = FileUtils.getPath(context, returnUri);
                Log.d(tag, "mCurrentPhotoPath " + currentPhotoPath);
                fileText.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == REQUEST_CAMERA) {
                mediaType = MediaType.parse("image/*");
                fileText.setText(photoFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CAMERA) {
            photoFile = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (selectedOption.equals("Take Photo")) {
                        takePhoto();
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
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host is stored both as the context and as the listener notified after a successful
        // add.
        this.listener = (OnHomeworkAddedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
            sectionId = getArguments().getString("sectionId");
            subjectId = getArguments().getString("subjectId");
            dateToBeSent = getArguments().getString("dateToBeSend");
        }
        // Rebuilding photoFile from its saved path lets an attachment, or a camera capture still
        // in progress, survive recreation of the fragment.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    /**
     * Replies are dispatched by the tag given to ApiRequest, and a status of "1" means success. A
     * successful add shows its message through onFailure2 and then notifies the listener if one is
     * attached.
     */
    @Override
    public void onSuccessMessage(Object data, String message) {
        super.onSuccessMessage(data, message);
        if (message.equals("getHomeworkType")) {
            final HomeworkTypesResponse response = (HomeworkTypesResponse) data;
            if (response.getStatus().equals("1")) {
                // Clearing before refilling keeps a repeated reply from adding duplicates. Putting
                // the hint back first keeps the one-place offset between the name and id lists.
                typeNames.clear();
                typeIds.clear();
                typeNames.add("Select Type");
                typeNames.addAll(AppHelper.getEventNames(response.getTypes()));
                typeIds.addAll(AppHelper.getEventIds(response.getTypes()));
                setupSpinner(typeNames, homeworkTypeSpinner);
            }
        } else if (message.equalsIgnoreCase("add_homework")) {
            final BaseResponse response = (BaseResponse) data;
            if (response.getStatus().equals("1")) {
                onFailure2("Successfully Added Homework");
                if (listener != null)
                    listener.onHomeworkAdded();
            } else {
                onFailure2(response.getMessage());
            }
        }

        // This is a separate if rather than part of the chain above, but the tags differ, so at
        // most one branch handles a reply.
        if (message.equalsIgnoreCase("add_homework_by_camera")) {
            final BaseResponse response = (BaseResponse) data;
            if (response.getStatus().equals("1")) {
                onFailure2("Successfully Added Homework");
                if (listener != null)
                    listener.onHomeworkAdded();
            } else {
                onFailure2(response.getMessage());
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
        if (savedInstanceState != null) {
            // fileUri is restored here, while photoFile is restored earlier, in onCreate.
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops add replies that arrive after detach from reaching the old
        // activity, because onSuccessMessage checks it for null.
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fileUri != null) {
            outState.putParcelable("file_uri", fileUri);
        }
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            validateAndSubmit();
        } else if (view == startDateLayout) {
            showDatePicker(DATE_START_PICKER);
        } else if (view == endDateLayout) {
            showDatePicker(DATE_END_PICKER);
        } else if (view == fileText) {
            showAttachmentDialog();
        }
    }
}
