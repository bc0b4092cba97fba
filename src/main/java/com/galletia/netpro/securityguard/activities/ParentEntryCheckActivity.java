/*
 * Checks a parent at the gate against a scanned RFID card. When Enter is pressed in the input, the
 * card id is sent with the base session fields to "parent_entry_check". The reply returns through
 * onSuccessMessage under the tag "checkRFID". Status "1" fills the profile form and children list
 * through showProfile, status "0" passes the server message to onFailure2, and any other status is
 * ignored. The options menu reuses menu_sos with the sos item hidden and a search item that opens
 * StudentListActivity.
 */
package com.galletia.netpro.securityguard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.model.StudentResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.securityguard.adapters.StudentsAdapter;
import com.galletia.netpro.securityguard.model.ParentStudentsRecord;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ParentEntryCheckActivity extends BaseActivity
    implements TextView.OnEditorActionListener {

  /**
   * Holds the last card id sent for lookup.
   */
  String rfidCardId = "";

  LinearLayout rfidRow;
  LinearLayout profileLayout;
  LinearLayout childrenLayout;

  RubikEditText rfidInput;
  RubikEditText firstNameInput;
  RubikEditText lastNameInput;
  RubikEditText emailInput;

  ImageView profileImage;

  RubikLight emptyText;

  RecyclerView childrenList;

  LinearLayoutManager layoutManager;

  SessionManager prefs;

  private ParentListResponse.ParentRecord profile;
  private ArrayList<StudentResponse.StudentRecord> children;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mark_attendance);
    rfidRow = (LinearLayout) findViewById(R.id.lin_rfid);
    rfidInput = (RubikEditText) findViewById(R.id.edit_rfid);

    profileLayout = (LinearLayout) findViewById(R.id.lin_profile);
    childrenLayout = (LinearLayout) findViewById(R.id.lin_children);
    firstNameInput = (RubikEditText) findViewById(R.id.edit_fname);
    lastNameInput = (RubikEditText) findViewById(R.id.edit_lname);
    emailInput = (RubikEditText) findViewById(R.id.edit_email);
    profileImage = (ImageView) findViewById(R.id.img_profile);
    emptyText = (RubikLight) findViewById(R.id.tv_empty);
    childrenList = (RecyclerView) findViewById(R.id.recyclerView);

    layoutManager = new LinearLayoutManager(this);
    childrenList.setLayoutManager(layoutManager);

    // The RFID field is wired at creation, so a scan can be looked up as soon as the screen opens.
    rfidInput.setOnEditorActionListener(this);

    prefs = SessionManager.getInstance(this);
    setupActionBar();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.search_parent:
        openActivity(StudentListActivity.class);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void openActivity(Class<?> cls) {
    Intent intent = new Intent(this, cls);
    startActivity(intent);
  }

  /**
   * The same menu file is inflated in onCreateOptionsMenu, so its items are shown or hidden here
   * for this screen.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    menu.findItem(R.id.sos).setVisible(false);
    menu.findItem(R.id.search_parent).setVisible(true);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater mInflater = getMenuInflater();
    mInflater.inflate(R.menu.menu_sos, menu);
    return super.onCreateOptionsMenu(menu);
  }

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Parent Verification");
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @Override public void onSuccess(Object data) {
    super.onSuccess(data);
  }

  @Override public void onSuccessMessage(Object data, String message) {
    super.onSuccessMessage(data, message);
    // Only replies tagged "checkRFID" are handled here; other tags are ignored.
    if (message.equals("checkRFID")) {
      ParentStudentsRecord parentStudentsRecord = (ParentStudentsRecord) data;
      if (parentStudentsRecord.getStatus().equals("1")) {
        showProfile(parentStudentsRecord);
      } else if (parentStudentsRecord.getStatus().equals("0")) {
        onFailure2(parentStudentsRecord.getMessage());
      }
    }
  }

  /**
   * The profile and the children are handled independently: a null profile skips the profile
   * section, but the children list is still filled. The preferred contact decides which parent
   * fills the form. Empty or null uses the father's names with the general email, "father" uses
   * the father's fields and email, "mother" uses the mother's, and any other value leaves the form
   * as it was.
   */
  private void showProfile(ParentStudentsRecord parentStudentsRecord) {
    profile = parentStudentsRecord.getProfile();
    if (profile != null) {
      profileLayout.setVisibility(View.VISIBLE);
      if (AppHelper.isEmptyOrNull(profile.getPreferredContact())) {
        lastNameInput.setText(profile.getFatherLastName());
        firstNameInput.setText(profile.getFatherName());
        emailInput.setText(profile.getEmail());
      } else {
        if (profile.getPreferredContact().equals("father")) {
          lastNameInput.setText(profile.getFatherLastName());
          firstNameInput.setText(profile.getFatherName());
          emailInput.setText(profile.getFatherEmail());
        } else if (profile.getPreferredContact().equals("mother")) {
          lastNameInput.setText(profile.getMotherLastName());
          firstNameInput.setText(profile.getMotherName());
          emailInput.setText(profile.getMotherEmail());
        }
      }

      // The parent image, a default drawable and a CircleTransform are handed to Picasso together with
      // profileImage.
      String parentImage = profile.getParentImage();
      Picasso.with(this)
          .load(parentImage)
          .error(R.drawable.default_user_cirlce)
          .placeholder(R.drawable.default_user_cirlce)
          .transform(new CircleTransform())
          .into(profileImage);
    }
    // A non-empty list hides the empty text and shows the adapter; an empty one shows "No child
    // found" instead.
    children = parentStudentsRecord.getChildren();
    if (children.size() > 0) {
      childrenLayout.setVisibility(View.VISIBLE);
      emptyText.setVisibility(View.GONE);
      childrenList.setVisibility(View.VISIBLE);
      StudentsAdapter studentsAdapter = new StudentsAdapter(this, children);
      childrenList.setAdapter(studentsAdapter);
    } else {
      emptyText.setVisibility(View.VISIBLE);
      childrenList.setVisibility(View.GONE);
      emptyText.setText("No child found");
    }
  }

  @Override public void onFailure2(String data) {
    super.onFailure2(data);
  }

  /**
   * Every non-null key event is reported as handled; a null event returns false so default
   * handling runs.
   */
  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    Log.d("ParentEntryCheck", "view " + v + " actionId " + actionId + " event " + event);
    if (event != null) {
      Log.d("ParentEntryCheck",
          "Action " + event.getAction() + " getKeyCode " + event.getKeyCode());
      // A scanned card id is submitted with the Enter key
      if (event.getAction() == KeyEvent.ACTION_DOWN
          && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        Log.d("ParentEntryCheck", "RFID " + v.getText().toString());

        // Empty input skips the lookup. After a lookup the text stays in the field.
        if (!TextUtils.isEmpty(rfidInput.getText().toString())) {
          lookupRfid(rfidInput.getText().toString());
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * AppHelper.createBaseFormBuilder supplies the shared session fields, and rfid_card_id is added
   * to them. The reply tag "checkRFID" is what onSuccessMessage matches on.
   */
  private void lookupRfid(String rfidIpString) {
    rfidCardId = rfidIpString;
    FormBody formBody =
        AppHelper.createBaseFormBuilder(prefs).add("rfid_card_id", rfidCardId).build();

    ApiRequest<ParentStudentsRecord> apiRequest = new ApiRequest<>(this);
    apiRequest.sendRequest(this, "parent_entry_check", formBody, "checkRFID",
        ParentStudentsRecord.class);
  }
}
