/*
 * Lists photo galleries and lets staff add, edit and delete them. onCreate reads an optional
 * studentId extra and the session's user type; school_admin and teacher users get the add button,
 * and loadGalleries fetches the list, adding student_id for parents. Replies return through
 * onSuccessMessage, keyed by tag: getPhotoGalleries fills the RecyclerView with a HomeworkAdapter,
 * and deleteGallery reloads the list. A row tap branches on the tapped view's id to confirm a
 * delete, open GalleryFormFragment for editing, or open GalleryImagesActivity. When that dialog
 * saves, onGallerySaved reloads the list.
 */
package com.galletia.netpro.common.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HomeworkAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.dialog.GalleryFormFragment;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ClassListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener, GalleryFormFragment.GalleryListener, ItemClickListener {
    private static String TAG = "PhotoGallery";

    RubikLight emptyText;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FloatingActionButton fab;

    SessionManager session;

    private HomeworkAdapter adapter;
    /**
     * Records from the last successful list load; adapter positions index into it for delete, edit
     * and open.
     */
    private ArrayList<ClassListResponse.ClassRecord> galleries;

    /**
     * The row chosen for deletion. It is set before the confirm dialog so that deleteGallery knows
     * which record to remove, and it stays -1 until a delete icon is tapped.
     */
    private int selectedPosition = -1;
    private String userType = "";
    /**
     * Taken from the studentId extra; it is sent only when the user type is parent.
     */
    String studentId = "";

    /**
     * A null record with action add opens an empty form, while edit passes the tapped record.
     */
    private void showGalleryDialog(ClassListResponse.ClassRecord record, String action) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialogFragment = GalleryFormFragment.newInstance(record, action);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fm, "dialogCreateGallery");
    }

    /**
     * A null record list leaves the current views untouched, and an empty list hides the
     * RecyclerView and shows the empty text.
     */
    private void showGalleries(ClassListResponse response) {
        galleries = response.getRecords();
        if (galleries != null) {
            if (galleries.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                adapter = new HomeworkAdapter(this, galleries, userType);
                recyclerView.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openGallery(int position) {
        ClassListResponse.ClassRecord record = galleries.get(position);

        String galleryId = record.getId();
        String title = record.getTitle();

        Intent galleryIntent = new Intent(this, GalleryImagesActivity.class);
        galleryIntent.putExtra("gallery_id", galleryId);
        galleryIntent.putExtra("title", title);
        startActivity(galleryIntent);
    }

    private void setupToolbar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Photo Gallery");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadGalleries() {
        FormBody.Builder builder = AppHelper.getFormBuilder(session);
        // Parents see galleries for one student, so the student id is added; other user types send
        // only the session fields.
        if (userType.equals("parent")) {
            builder.add("student_id", studentId);
        }
        FormBody formBody = builder.build();
        new ApiRequest(this).sendRequest(this,
                "get_photo_galleries",
                formBody,
                "getPhotoGalleries",
                ClassListResponse.class);
    }

    /**
     * Yes calls deleteGallery; No only closes the dialog.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete this Gallery?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteGallery();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void deleteGallery() {
        // Reads the record at selectedPosition, which onItemClick stored before showing the
        // confirm dialog.
        String galleryId = galleries.get(selectedPosition).getId();
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("gallery_id",galleryId)
                .build();
        new ApiRequest(this).sendRequestWithProgress(this,
                "delete_photo_gallery",
                formBody,
                "deleteGallery",
                BaseResponse.class,
                "Deleting...");
    }

    @Override
    public void onItemClick(View caller, int position) {
        // One listener serves every icon in a row, and the tapped view's id picks delete, edit or
        // open.
        if (caller.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (caller.getId() == R.id.icon_eye) {
            showGalleryDialog(galleries.get(position), "edit");
        } else if (caller.getId() == R.id.icon_submit) {
            openGallery(position);
        }
    }

    @Override
    public void onSuccess(Object resultResponse) {
        super.onSuccess(resultResponse);
    }

    @Override
    public void onSuccessMessage(Object resultResponse, String message) {
        super.onSuccessMessage(resultResponse, message);
        String errorMessage;
        if (message.equals("getPhotoGalleries")) {
            ClassListResponse response = (ClassListResponse) resultResponse;
            // TextUtils.equals tolerates a null status. Status "1" shows the list and returns, "0"
            // falls through to show the server's message, and anything else is ignored.
            if (TextUtils.equals(response.getStatus(), "1")) {
                showGalleries(response);
                return;
            } else if (!TextUtils.equals(response.getStatus(), "0")) {
                return;
            }
            errorMessage = response.getMessage();
        } else if (message.equals("deleteGallery")) {
            BaseResponse response = (BaseResponse) resultResponse;
            if (TextUtils.equals(response.getStatus(), "1")) {
                // Success is reported through onFailure2, the same path used for error messages,
                // and the list is reloaded so the deleted gallery disappears.
                onFailure2("Successfully deleted gallery");
                loadGalleries();
                return;
            } else if (!TextUtils.equals(response.getStatus(), "0")) {
                return;
            }
            errorMessage = response.getMessage();
        } else {
            // An unrecognised tag returns without showing anything.
            return;
        }
        onFailure2(errorMessage);
    }

    @Override
    public void onFailure2(String fail) {
        super.onFailure2(fail);
    }

    @Override
    public void onGallerySaved() {
        loadGalleries();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == fab.getId()) {
            showGalleryDialog(null, "add");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyText = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // getStringExtra returns null when the extra is absent.
        studentId = getIntent().getStringExtra("studentId");

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        userType = session.getUserType();
        // Only these two user types get the add button made visible and wired to onClick.
        if(TextUtils.equals(userType,"school_admin") || TextUtils.equals(userType,"teacher")) {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(this);
        }

        setupToolbar();

        // The user type and studentId must be set before this call, because loadGalleries reads
        // both.
        loadGalleries();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }
}
