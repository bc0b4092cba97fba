/*
 * Builds a form at runtime from field definitions the server returns for the form identity
 * "parent-edit-student-admission-form". onCreate reads the "studentId" extra, finds the container
 * and requests the fields. A status "1" reply is handed to buildFormFields, which appends views to
 * formContainer in the server's order. An image-file field becomes an ImageView, a datepicker text
 * field becomes a tappable-looking label, and any other text field becomes an edit box. Both text
 * kinds are preceded by a separate label view.
 */
package com.galletia.netpro.parent.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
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

public class SubmitEnquiryActivity extends BaseActivity {
    SessionManager session;
    private ArrayList<FieldListResponse.FormField> formFields;
    /**
     * This is overwritten on every loop pass, so after buildFormFields it holds the last field in
     * the list.
     */
    private FieldListResponse.FormField currentField;
    LinearLayout formContainer;
    String studentId = "";

    // Builds one view per "input" field described by the server; other fields are skipped
    private void buildFormFields(FieldListResponse fieldJson) {
        // The list comes straight from the response; an empty list adds no views.
        formFields = fieldJson.getFields();
        for (int i = 0; i < formFields.size(); i++) {
            currentField = formFields.get(i);
            String tagType = currentField.getTagType();
            String fieldType = currentField.getFieldType();
            String dbField = currentField.getDbField();
            String attributes = currentField.getAttributes();
            String label = currentField.getLabel();
            View inputField;
            // Inside "input", a field with type "file" but attributes other than "image" matches
            // neither branch and is skipped, the same as an unknown type.
            if (tagType.equalsIgnoreCase("input")) {
                if (fieldType.equalsIgnoreCase("file") && attributes.equalsIgnoreCase("image")) {
                    inputField = new ImageView(this);
                    // The 72×72 size is in raw pixels, while the margins are 16 dp converted with
                    // dpToPixels. The view is tagged with the field's dbField, and its id is the
                    // loop index i. No label view is added for images.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(72, 72);
                    int pixels = AppHelper.dpToPixels(this, 16);
                    params.setMargins(0, pixels, 0, pixels);
                    inputField.setLayoutParams(params);
                    inputField.setTag(dbField);
                    inputField.setContentDescription(label);
                    inputField.setId(i);
                } else if (fieldType.equalsIgnoreCase("text")) {
                    if (attributes.equalsIgnoreCase("datepicker")) {
                        RubikLight labelView = new RubikLight(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 8));
                        labelView.setLayoutParams(params);
                        labelView.setText(label);
                        labelView.setTextColor(getResources().getColor(R.color.colortext));
                        // The label is added to the container right away, while the input is added
                        // later at the shared addView, so the label always sits above its input.
                        formContainer.addView(labelView);

                        RubikLight input = new RubikLight(this);
                        params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 16));
                        input.setLayoutParams(params);
                        // Resolves the theme's selectableItemBackground. A resource id is used as
                        // the background when one exists; otherwise the resolved raw data is
                        // applied as a colour. This gives the label tap feedback.
                        TypedValue outValue = new TypedValue();
                        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        if(outValue.resourceId != 0) {
                            input.setBackgroundResource(outValue.resourceId);
                        } else {
                            input.setBackgroundColor(outValue.data);
                        }
                        // The label text is also shown inside the value view.
                        input.setText(label);
                        inputField = input;
                    } else {
                        RubikLight labelView = new RubikLight(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 8));
                        labelView.setLayoutParams(params);
                        labelView.setText(label);
                        formContainer.addView(labelView);

                        // This branch uses an editable RubikEditText prefilled with the label.
                        // Unlike the datepicker branch, its label keeps the default text colour.
                        RubikEditText input = new RubikEditText(this);
                        params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(0, 0, 0, AppHelper.dpToPixels(this, 16));
                        input.setLayoutParams(params);
                        input.setText(label);
                        inputField = input;
                    }
                } else {
                    // Skipping here is required: inputField is unassigned on this path, and the
                    // continue stops it from reaching addView.
                    continue;
                }
                formContainer.addView(inputField);
            }
        }

    }

    private void loadFormFields() {
        // Adds the form identity to the session-based parameters. The reply comes back under the
        // tag "getFields".
        FormBody params = AppHelper.buildRequestParams(session)
                .add("form_identity", "parent-edit-student-admission-form")
                .build();

        ApiRequest<FieldListResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "flex_form_fields_json", params, "getFields", FieldListResponse.class);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Submit Form");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("getFields")) {

            BaseResponse success = (BaseResponse) response;
            if (success.getStatus().equalsIgnoreCase("1")) {

                buildFormFields((FieldListResponse)success);
            } else if (success.getStatus().equalsIgnoreCase("0")) {
                onFailure2(success.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentId = getIntent().getStringExtra("studentId");
        setContentView(R.layout.activity_student_edit_profile);
        // formContainer and session must be set before loadFormFields, because the response
        // handler adds views to the container.
        formContainer = (LinearLayout) findViewById(R.id.lin_parent);
        session = SessionManager.getInstance(this);
        setupActionBar();
        loadFormFields();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button closes the form.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
