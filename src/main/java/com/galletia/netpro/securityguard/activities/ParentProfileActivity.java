/*
 * Shows a read-only profile of one parent, fetched from the server by the id passed in the
 * launching intent. onCreate binds the views of a shared profile layout, hides the update button,
 * disables every text field and relabels the first and last name fields as the father's, then
 * calls loadProfile. loadProfile shows a blocking progress dialog and posts the school, running
 * year and parent id as a form with OkHttp. The response is handled on the UI thread: the dialog
 * is closed, the JSON "record" is parsed with Gson, and the record's parent type decides which
 * fields are filled.
 */
package com.galletia.netpro.securityguard.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentProfileActivity extends BaseActivity {

    /**
     * Filled by Picasso in loadProfile, which runs the image through CircleTransform.
     */
    ImageView profileImage;

    /**
     * Generic labels from the shared layout; onCreate renames the first and last name labels to
     * the father's.
     */
    RubikLight firstNameLabel;
    RubikLight lastNameLabel;
    RubikLight emailLabel;

    RubikLight motherFirstNameLabel;
    RubikLight motherLastNameLabel;

    /**
     * Every text field is disabled in onCreate, so the screen only displays values; edit_fname and
     * edit_lname hold the father's names.
     */
    RubikEditText fatherFirstNameEdit;
    RubikEditText fatherLastNameEdit;
    RubikEditText emailEdit;

    RubikEditText motherFirstNameEdit;
    RubikEditText motherLastNameEdit;

    Button updateButton;

    /**
     * Must be set before loadProfile runs, because loadProfile reads the school id and running
     * year from it.
     */
    SessionManager session;

    /**
     * A new dialog is created on each loadProfile call, and both the failure and the response path
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the "parentId" intent extra, then sent to the server as user_id.
     */
    private String parentId = "";
    String pendingValueZ = "";
    String pendingValueA = "";
    String pendingValueB = "";

    private String logTag = "ParentProfileActivity";
    private String pendingTextE = "";
    private String pendingTextF = "";
    private String pendingTextG = "";

    /**
     * Runs one asynchronous request; all view updates happen later inside runOnUiThread, because
     * OkHttp's enqueue calls back on a background thread.
     */
    private void loadProfile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        // user_type is fixed to "parent", so the server looks up parentId as a parent account.
        final FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", "parent")
                .add("user_id", parentId)
                .build();
        final Request request = new Request.Builder()
                .url("https://api.example/index.php/?api/get_profile")
                .post(formBody)
                .build();
        final OkHttpClient client = new OkHttpClient();

        Call call = client.newCall(request);
        // enqueue returns at once; the dialog stays up and, since it is not cancelable, blocks
        // input until a callback dismisses it.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On a network failure the dialog is closed and the IOException's message is shown
                // in a long toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(ParentProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread before switching to the UI thread;
                // OkHttp's string() consumes the body, so it is read only once and kept in a final
                // local.
                final String body = response.body().string();
                Log.d(logTag, "response " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before parsing so the dialog also closes when the JSON is
                        // malformed.
                        progressDialog.dismiss();
                        JSONObject responseJson;
                        try {
                            responseJson = new JSONObject(body);
                            // A status of "1" means success; any other value shows the server's
                            // "message". getString throws JSONException when a key is missing,
                            // which the catch below reports.
                            if (responseJson.getString("status").equals("1")) {
                                // optString gives "" for a missing key, and a nested JSON object
                                // comes back as its text, so Gson can parse it in either case.
                                String json = responseJson.optString("record");
                                if (!AppHelper.isEmpty(json)) {
                                    final ParentListResponse.ParentRecord record = new Gson().fromJson(json, ParentListResponse.ParentRecord.class);

                                    // The parent type decides which name and e-mail fields are shown
                                    if (AppHelper.isEmpty(record.getParentType())) {
                                        // With no parent type, both parents' names and the general
                                        // e-mail are shown.
                                        fatherLastNameEdit.setText(record.getFatherLastName());
                                        fatherFirstNameEdit.setText(record.getFatherFirstName());
                                        motherLastNameEdit.setText(record.getMotherLastName());
                                        motherFirstNameEdit.setText(record.getMotherFirstName());
                                        emailEdit.setText(record.getEmail());
                                        String fileName = record.getProfileImage();
                                        // The default circle drawable is shown while the image
                                        // loads and when loading fails.
                                        Picasso.with(ParentProfileActivity.this)
                                                .load(fileName)
                                                .error(R.drawable.default_user_cirlce)
                                                .placeholder(R.drawable.default_user_cirlce)
                                                .transform(new CircleTransform())
                                                .into(profileImage);
                                    } else if (record.getParentType().equals("father")) {
                                        // For "father", only the father's names and the father's
                                        // e-mail are filled; the mother fields stay empty.
                                        fatherLastNameEdit.setText(record.getFatherLastName());
                                        fatherFirstNameEdit.setText(record.getFatherFirstName());
                                        emailEdit.setText(record.getFatherEmail());
                                        String fileName = record.getProfileImage();
                                        Picasso.with(ParentProfileActivity.this)
                                                .load(fileName)
                                                .error(R.drawable.default_user_cirlce)
                                                .placeholder(R.drawable.default_user_cirlce)
                                                .transform(new CircleTransform())
                                                .into(profileImage);
                                    } else if (record.getParentType().equals("mother")) {
                                        // For "mother", only the mother's fields and e-mail are
                                        // filled; the fields relabelled as the father's stay
                                        // empty. Any other parent type fills nothing, shows no
                                        // message and loads no image.
                                        motherLastNameEdit.setText(record.getMotherLastName());
                                        motherFirstNameEdit.setText(record.getMotherFirstName());
                                        emailEdit.setText(record.getMotherEmail());
                                        String fileName = record.getProfileImage();
                                        Picasso.with(ParentProfileActivity.this)
                                                .load(fileName)
                                                .error(R.drawable.default_user_cirlce)
                                                .placeholder(R.drawable.default_user_cirlce)
                                                .transform(new CircleTransform())
                                                .into(profileImage);
                                    }
                                } else {
                                    showMessage("No record found");
                                }
                            } else {
                                showMessage(responseJson.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * The up arrow enabled here is handled in onOptionsItemSelected, which finishes the activity.
     */
    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Parent Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the teacher profile layout, which is why the labels and visibility are adjusted
        // below.
        setContentView(R.layout.activity_teacher_profile);
        // Read before loadProfile, which sends this value as user_id.
        parentId = getIntent().getStringExtra("parentId");
        session = SessionManager.getInstance(this);

        profileImage = (ImageView) findViewById(R.id.img_profile);

        motherFirstNameLabel = (RubikLight) findViewById(R.id.lable_mother_first_name);
        motherLastNameLabel = (RubikLight) findViewById(R.id.lable_mother_last_name);
        motherFirstNameEdit = (RubikEditText) findViewById(R.id.edit_mother_fname);
        motherLastNameEdit = (RubikEditText) findViewById(R.id.edit_mother_lname);

        firstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);
        lastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);
        emailLabel = (RubikLight) findViewById(R.id.lable_email);
        fatherFirstNameEdit = (RubikEditText) findViewById(R.id.edit_fname);
        fatherLastNameEdit = (RubikEditText) findViewById(R.id.edit_lname);
        emailEdit = (RubikEditText) findViewById(R.id.edit_email);
        updateButton = (Button) findViewById(R.id.btn_update);

        // Hiding the update button and disabling the fields makes the screen view-only.
        updateButton.setVisibility(View.GONE);

        motherFirstNameEdit.setEnabled(false);
        motherLastNameEdit.setEnabled(false);
        fatherFirstNameEdit.setEnabled(false);
        fatherLastNameEdit.setEnabled(false);
        emailEdit.setEnabled(false);

        // The mother rows are set visible so both parents can be shown on this screen.
        motherFirstNameLabel.setVisibility(View.VISIBLE);
        motherLastNameLabel.setVisibility(View.VISIBLE);
        motherFirstNameEdit.setVisibility(View.VISIBLE);
        motherLastNameEdit.setVisibility(View.VISIBLE);

        firstNameLabel.setText("Father First Name");
        lastNameLabel.setText("Father Last Name");
        fatherFirstNameEdit.setHint("Father First Name");
        fatherLastNameEdit.setHint("Father Last Name");

        setupActionBar();
        // Called last because its callbacks write into the views bound above.
        loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes this screen and returns to the student list.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
