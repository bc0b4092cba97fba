/*
 * Dialog for creating or editing a photo gallery from a title, a description and a class picked in
 * a server-filled spinner. newInstance packs the gallery record and an action string into the
 * arguments, and onCreate unpacks them, copying the record's id, class id, title and description
 * into fields. onCreateView reuses the add-term layout, reveals its extra fields, pre-fills them
 * and requests the class list, whose reply fills the spinner and re-selects the stored class. The
 * button validates input and posts an add or edit request; a reply with status 1 closes the dialog
 * and calls the host's GalleryListener.
 */
package com.galletia.netpro.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ClassListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class GalleryFormFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    RubikEditText titleField;
    RubikEditText descriptionField;
    Spinner classSpinner;
    LinearLayout container;
    RubikLight termLabel;
    RubikLight locationLabel;
    Button submitButton;
    /**
     * Parallel to classNames shifted by one: sectionNames[i] is the id for spinner position i + 1,
     * with "0" standing for the Common entry.
     */
    ArrayList<String> sectionNames;
    ArrayList<String> classNames;
    ClassListResponse.ClassRecord gallery;
    private SessionManager session;
    private Context context;
    /**
     * The host activity, cast in onAttach and cleared in onDetach so no reply reaches a detached
     * host.
     */
    GalleryListener listener;
    private String galleryId = "";
    /**
     * Only the exact string "edit" selects the edit request and button label; anything else,
     * including an empty or null action, creates a new gallery.
     */
    private String action = "";
    /**
     * Stays null until a record supplies it or the user picks an entry past the hint; onClick
     * refuses to submit while it is empty.
     */
    private String classId;
    private String title;
    private String description;

    public static DialogFragment newInstance(ClassListResponse.ClassRecord gallery, String action) {
        GalleryFormFragment fragment = new GalleryFormFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("photoGallery", gallery);
        arguments.putString("action", action);
        fragment.setArguments(arguments);
        return fragment;
    }


    private void populateClassSpinner(ArrayList<String> list, Spinner sectionSpinner) {
        HintArrayAdapter sectionAdapter = new HintArrayAdapter(this.context, R.layout.spinner_item, list);
        sectionAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        sectionSpinner.setAdapter(sectionAdapter);
        sectionSpinner.setOnItemSelectedListener(this);
        // classId may come from the record in onCreate or from an earlier selection; the spinner
        // is moved to match it.
        if (!AppHelper.isEmptyOrNull(classId)) {

            // indexOf gives -1 for an id not in the list, so the +1 lands on the hint at position
            // 0; a stored "0" gives position 1, Common.
            sectionSpinner.setSelection(sectionNames.indexOf(classId) + 1);
        }
    }

    private void loadClasses() {
        // Built straight from session values rather than getRequestBuilder, unlike the add and
        // edit requests below.
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        ApiRequest request = new ApiRequest<>(this);
        request.sendRequest(this.context, "get_classes_with_sections_by_school_wise", body, "getClassesData", ClassesResponse.class);
    }

    private void submitNewGallery() {
        // Both submit requests show a progress dialog with their own message and send the
        // builder's session fields plus the form values; edit also adds gallery_id.
        FormBody body = AppHelper.getRequestBuilder(session)
                .add("class_id", classId)
                .add("title", title)
                .add("description", description)
                .build();

        ApiRequest request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this.context, "add_photo_gallery", body, "addGallery", BaseResponse.class, "Creating Gallery...");
    }

    private void submitEditGallery() {
        FormBody body = AppHelper.getRequestBuilder(session)
                .add("gallery_id", galleryId)
                .add("class_id", classId)
                .add("title", title)
                .add("description", description)
                .build();

        ApiRequest request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this.context, "edit_photo_gallery", body, "editGallery", BaseResponse.class, "Editing Gallery...");
    }

    private void bindViews(View view) {
        this.container = (LinearLayout) view.findViewById(R.id.lin_parent);
        this.termLabel = (RubikLight) view.findViewById(R.id.label_term);
        this.titleField = (RubikEditText) view.findViewById(R.id.edit_term);
        this.locationLabel = (RubikLight) view.findViewById(R.id.label_location);
        this.descriptionField = (RubikEditText) view.findViewById(R.id.edit_location);
        this.classSpinner = (Spinner) view.findViewById(R.id.spinner);

        this.submitButton = (Button) view.findViewById(R.id.btn_add);

        // session is fetched here, after onAttach stored the context, because loadClasses below
        // reads it.
        this.session = SessionManager.getInstance(this.context);
        this.classSpinner.setVisibility(View.VISIBLE);
        this.locationLabel.setVisibility(View.VISIBLE);
        this.descriptionField.setVisibility(View.VISIBLE);
        this.termLabel.setText("Title");
        this.titleField.setHint("Enter Title");
        this.locationLabel.setText("Description");
        this.descriptionField.setHint("Enter Description");
        // action was read in onCreate, which runs before onCreateView, so the label already
        // reflects edit mode.
        submitButton.setText(TextUtils.equals(action, "edit") ? "Edit Gallery" : "Create Gallery");
        this.sectionNames = new ArrayList<>();
        this.classNames = new ArrayList<>();

        if (!AppHelper.isEmptyOrNull(description)) {
            descriptionField.setText(description);
        }
        if (!AppHelper.isEmptyOrNull(title)) {
            this.titleField.setText(title);
        }
        // The class list is requested again every time the view is created, and both lists stay
        // empty until the reply arrives.
        loadClasses();

        this.submitButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_term, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity does not implement GalleryListener, so
        // every host must implement it.
        this.listener = (GalleryListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Casting a null result is allowed, so a missing record leaves the form blank with
            // galleryId empty.
            this.gallery = (ClassListResponse.ClassRecord) getArguments().getSerializable("photoGallery");
            this.action = getArguments().getString("action");
            if (gallery != null) {

                this.galleryId = gallery.getId();
                this.classId = gallery.getClassId();
                this.title = gallery.getTitle();
                this.description = gallery.getDescription();
            }
        }

    }


    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String tag) {
        super.onSuccessMessage(object, tag);
        if (tag.equalsIgnoreCase("getClassesData")) {

            ClassesResponse response = (ClassesResponse) object;
            // With two classes, classNames ends up with 4 entries (hint, Common, two classes) and
            // sectionNames with 3 ("0" and two ids), so position 3 maps to sectionNames[2], the
            // second class id.
            if (response.getStatus().equals("1")) {
                classNames.clear();
                sectionNames.clear();
                classNames.add("Select Class");
                this.classNames.add("Common");
                this.sectionNames.add("0");
                classNames.addAll(AppHelper.getClassIds(response.getClasses()));
                sectionNames.addAll(AppHelper.getIds(response.getClasses()));
                populateClassSpinner(classNames, classSpinner);
            } else if (response.getStatus().equals("0")) {


                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(tag, "addGallery")) {

            BaseResponse response = (BaseResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {

                // onFailure2 is the toast helper, so the success text goes through it; the
                // listener is told after dismiss and only while attached.
                onFailure2("Successfully Added Gallery");
                dismiss();
                if (listener != null)
                    listener.onGallerySaved();
            } else if (TextUtils.equals(response.getStatus(), "0")) {

                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(tag, "editGallery")) {

            BaseResponse response = (BaseResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {

                onFailure2("Successfully Edited Gallery");
                dismiss();
                if (listener != null)
                    listener.onGallerySaved();
            } else if (TextUtils.equals(response.getStatus(), "0")) {

                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String s) {
        super.onFailure2(s);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so replies arriving after detach skip the onGallerySaved call.
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.submitButton.getId()) {
            // Fields are copied into the instance on every click, so even a click that fails
            // validation overwrites the pre-filled title and description.
            title = this.titleField.getText().toString();
            description = this.descriptionField.getText().toString();
            // Checks run in the order title, description, class; the first failure shows its error
            // and nothing is sent.
            if (TextUtils.isEmpty(title)) {
                this.titleField.setError("Please Enter title");
            } else if (TextUtils.isEmpty(this.description)) {
                this.descriptionField.setError("Please Enter Description");
            } else if (TextUtils.isEmpty(classId)) {

                onFailure2("Please Select Grade");
            } else if (TextUtils.equals(action, "edit")) {
                submitEditGallery();
            } else {

                submitNewGallery();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the "Select Class" hint
        if (position > 0 && adapterView.getId() == classSpinner.getId()) {

            // Position 1, Common, reads sectionNames[0] which is "0"; position 2, the first class,
            // reads sectionNames[1].
            classId = sectionNames.get(position - 1);
        }
    }

    /**
     * Clearing the selection leaves classId unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Implemented by the host activity and called after an add or edit reply with status 1.
     */
    public interface GalleryListener {

        void onGallerySaved();
    }
}
