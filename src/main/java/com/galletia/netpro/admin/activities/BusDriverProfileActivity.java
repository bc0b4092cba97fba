/*
 * Read-only profile screen for one bus driver, reusing the teacher profile layout. onCreate reads
 * the driver object from the "busDriverData" extra and an image path prefix from "image_path".
 * bindViews then relabels the generic fields and fills them. It must run after both extras are
 * read, because it reads busDriver right away. The home item closes the screen through finish().
 */
package com.galletia.netpro.admin.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.model.BusDriversResponse;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.squareup.picasso.Picasso;

public class BusDriverProfileActivity extends BaseActivity {

    ImageView profileImage;
    RubikLight firstNameLabel, lastNameLabel, emailLabel, motherFirstNameLabel, motherLastNameLabel;
    RubikEditText firstNameEdit, lastNameEdit, emailEdit, motherFirstNameEdit, motherLastNameEdit;
    Button updateButton;
    BusDriversResponse.BusDriver busDriver;
    SessionManager sessionManager;
    String driverName = "";
    String imagePath = "";
    private String logTag = "DriverProfile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);

        // The starting Intent must put a serializable BusDriversResponse.BusDriver under
        // busDriverData, because bindViews reads its fields directly.
        busDriver = (BusDriversResponse.BusDriver) getIntent().getSerializableExtra("busDriverData");
        imagePath = getIntent().getStringExtra("image_path");
        bindViews();
        setupToolbar();
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Driver Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews() {
        profileImage = (ImageView) findViewById(R.id.img_profile);

        motherFirstNameLabel = (RubikLight) findViewById(R.id.lable_mother_first_name);
        motherLastNameLabel = (RubikLight) findViewById(R.id.lable_mother_last_name);
        motherFirstNameEdit = (RubikEditText) findViewById(R.id.edit_mother_fname);
        motherLastNameEdit = (RubikEditText) findViewById(R.id.edit_mother_lname);

        firstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);
        lastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);
        emailLabel = (RubikLight) findViewById(R.id.lable_email);
        firstNameEdit = (RubikEditText) findViewById(R.id.edit_fname);
        lastNameEdit = (RubikEditText) findViewById(R.id.edit_lname);
        emailEdit = (RubikEditText) findViewById(R.id.edit_email);
        updateButton = (Button) findViewById(R.id.btn_update);
        // The update button is hidden and every edit field is disabled below, so nothing on this
        // screen can be changed.
        updateButton.setVisibility(View.GONE);

        // The mother-name rows are made visible because they are reused here for the bus number
        // and the gender.
        motherFirstNameLabel.setVisibility(View.VISIBLE);
        motherFirstNameEdit.setVisibility(View.VISIBLE);
        motherLastNameLabel.setVisibility(View.VISIBLE);
        motherLastNameEdit.setVisibility(View.VISIBLE);

        motherFirstNameEdit.setEnabled(false);
        motherLastNameEdit.setEnabled(false);
        firstNameEdit.setEnabled(false);
        lastNameEdit.setEnabled(false);
        emailEdit.setEnabled(false);

        sessionManager = SessionManager.getInstance(this);
        driverName = busDriver.getName();
        firstNameEdit.setText(driverName);
        // Field mapping onto the teacher layout: first name shows Name, last name shows Phone,
        // mother first name shows Bus Number, mother last name shows Gender, and email keeps the
        // driver's email.
        firstNameLabel.setText("Name");
        lastNameLabel.setText("Phone");
        lastNameEdit.setText(busDriver.getPhone());
        motherFirstNameLabel.setText("Bus Number");
        motherFirstNameEdit.setText(busDriver.getBusName());
        motherLastNameLabel.setText("Gender");
        motherLastNameEdit.setText(busDriver.getSex());
        emailEdit.setText(busDriver.getEmail());
        // The URL is imagePath followed by the driver's image path; for example "photos/" plus
        // "d7.jpg" gives "photos/d7.jpg". Unlike the adapter, no extension is checked. The chained
        // call on Picasso also receives CircleTransform and default_user_cirlce.
        String imageUrl = imagePath + busDriver.getDriverImage();
        Picasso.with(this).load(imageUrl).error(R.drawable.default_user_cirlce).placeholder(R.drawable.default_user_cirlce)
                .transform(new CircleTransform())
                .into(profileImage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item finishes the activity, returning to whichever screen started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
