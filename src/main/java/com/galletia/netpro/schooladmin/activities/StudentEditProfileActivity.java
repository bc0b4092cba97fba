/*
 * Requests the field definitions of the form identified as "student-information-edit" and turns
 * each returned field into views appended to the lin_parent container. onCreate sets formContainer
 * and session, then loadFormFields sends the request. The reply comes back through
 * onSuccessMessage under the tag "getFields", which hands the FieldListResponse to buildForm.
 * buildForm keeps the parsed list in formFields and walks it in order, so the views appear in the
 * same order as the fields in the reply.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.FieldListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class StudentEditProfileActivity extends BaseActivity {
    SessionManager session;
    LinearLayout formContainer;
    /**
     * Holds the list from the latest successful reply; each call to buildForm replaces it.
     */
    private ArrayList<FieldListResponse.FormField> formFields;
    /**
     * Reassigned on every loop pass in buildForm, so after a build it refers to the last field in
     * the list; no shown code reads it anywhere else.
     */
    private FieldListResponse.FormField currentField;

    // Builds one view per "input" field; only file/image and text fields are rendered.
    private void buildForm(FieldListResponse response) {
        formFields = response.getFields();

        for (int i = 0; i < formFields.size(); i++) {
            currentField = formFields.get(i);

            // tagType, fieldType and attributes are each compared with equalsIgnoreCase, so each
            // must be non-null for the branch that reaches it or the loop throws a
            // NullPointerException.
            String tagType = currentField.getTagType();
            String fieldType = currentField.getFieldType();
            String dbField = currentField.getDbField();
            String attributes = currentField.getAttributes();
            String label = currentField.getLabel();

            // A field produces no view when its tag is anything other than "input" (case ignored),
            // when it is an input whose type is neither "file" nor "text", or when it is a "file"
            // whose attributes are not "image".
            if (tagType.equalsIgnoreCase("input")) {

                if (fieldType.equalsIgnoreCase("file") && attributes.equalsIgnoreCase("image")) {
                    ImageView imageView = new ImageView(this);

                    // The margin comes from AppHelper.dpToPixels with 16. The 72 by 72 size goes
                    // to LayoutParams unconverted, and the platform reads that value as pixels.
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(72, 72);
                    int imageMargin = AppHelper.dpToPixels(this, 16);

                    imageLayoutParams.setMargins(0, imageMargin, 0, imageMargin);

                    imageView.setLayoutParams(imageLayoutParams);
                    // The view carries the field's db name as its tag and the list index as its
                    // id, so a later lookup can map it back to formFields by either value. Ids
                    // start at 0 and are reused by every build.
                    imageView.setTag(dbField);
                    imageView.setContentDescription(label);
                    imageView.setId(i);


                    formContainer.addView(imageView);

                } else if (fieldType.equalsIgnoreCase("text")) {
                    // A date field gets a plain label followed by a second text view that shows
                    // the label again, styled as a tappable item. No click listener is attached
                    // here.
                    if (attributes.equalsIgnoreCase("datepicker")) {

                        RubikLight tvLabel = new RubikLight(this);
                        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tvParams.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 8));
                        tvLabel.setLayoutParams(tvParams);
                        tvLabel.setText(label);
                        tvLabel.setTextColor(getResources().getColor(R.color.colortext));
                        formContainer.addView(tvLabel);

                        RubikLight tvDateText = new RubikLight(this);

                        LinearLayout.LayoutParams tvDateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tvDateParams.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 16));

                        tvDateText.setLayoutParams(tvDateParams);
                        TypedValue typedValue = new TypedValue();
                        // resolveAttribute fills typedValue from the current theme. When the
                        // attribute points at a resource, resourceId is non-zero and that drawable
                        // is used; otherwise the raw data value is applied as a color.
                        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                        if (typedValue.resourceId != 0) {
                            tvDateText.setBackgroundResource(typedValue.resourceId);
                        } else {
                            tvDateText.setBackgroundColor(typedValue.data);
                        }

                        tvDateText.setText(label);
                        formContainer.addView(tvDateText);
                    } else {
                        RubikLight tvLabel = new RubikLight(this);
                        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tvParams.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 8));
                        tvLabel.setLayoutParams(tvParams);
                        tvLabel.setText(label);
                        formContainer.addView(tvLabel);

                        // Every other text field gets a label and an editable field, and the field
                        // starts with the label as its text rather than empty.
                        RubikEditText etField = new RubikEditText(this);
                        LinearLayout.LayoutParams etFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        etFieldParams.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 16));
                        etField.setLayoutParams(etFieldParams);
                        etField.setText(label);
                        formContainer.addView(etField);
                    }
                }
            }
        }
    }

    private void loadFormFields() {
        String identity = "student-information-edit";

        // The shared builder from AppHelper supplies the session-based part of the body, and only
        // form_identity is added here. session must therefore already be set, which onCreate
        // ensures.
        FormBody requestBody = AppHelper.getRequestBuilder(session)
                .add("form_identity", identity)
                .build();

        // The tag "getFields" is the value onSuccessMessage tests to route this reply to
        // buildForm.
        new ApiRequest<FieldListResponse>(this)
                .sendRequest(this, "flex_form_fields_json",
                        requestBody,
                        "getFields",
                        FieldListResponse.class);


    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Edit Profile");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSuccess(Object responseModel) {
        super.onSuccess(responseModel);
    }

    @Override
    public void onSuccessMessage(Object responseModel, String tagName) {
        super.onSuccessMessage(responseModel, tagName);

        // Status "1" builds the form and "0" passes the server message to onFailure2. Any other
        // status, or any other tag, leaves the screen unchanged. The cast to FieldListResponse
        // relies on the request having named that class.
        if (tagName.equalsIgnoreCase("getFields")) {
            BaseResponse response = (BaseResponse) responseModel;
            if (response.getStatus().equalsIgnoreCase("1")) {
                FieldListResponse formFields = (FieldListResponse) response;
                buildForm(formFields);

            } else if (response.getStatus().equalsIgnoreCase("0")) {
                String error = response.getMessage();
                onFailure2(error);
            }
        }

    }

    /**
     * Only forwards to the base class; onSuccessMessage routes the server message here on status
     * "0".
     */
    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_edit_profile);

        // formContainer and session must be assigned before loadFormFields, because the reply
        // handler adds views to the container and the request body reads the session.
        formContainer = (LinearLayout) findViewById(R.id.lin_parent);

        session = SessionManager.getInstance(this);
        setupActionBar();

        loadFormFields();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button closes the screen; every other item goes to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
