/*
 * Shows the images of one photo gallery, whose id and toolbar title come from the "gallery_id" and
 * "title" intent extras. onCreate wires the views and calls loadImages, which posts the gallery
 * id. The reply returns through onSuccessMessage under the "getGalleryImages" tag, and showImages
 * renders it. Taps on a row's delete, edit or image view arrive in onItemClick. A delete is
 * confirmed, posted, and followed by a reload. A finished upload dialog, or an OK result from
 * PhotoTagActivity, also reloads the list.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.GalleryAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.dialog.FullImageFragment;
import com.galletia.netpro.common.dialog.GalleryUploadDialog;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ImageListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class GalleryImagesActivity extends BaseActivity implements View.OnClickListener, GalleryUploadDialog.OnUploadCompleteListener, ItemClickListener {

    private static String TAG = "GalleryImages";

    LinearLayout parentLayout;
    RubikLight emptyText;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    RecyclerView.LayoutManager layoutManager;

    SessionManager prefs;
    private GalleryAdapter adapter;
    private ArrayList<ImageListResponse.ImageRecord> images;
    private String userType;
    /**
     * Index into images of the row picked for deletion, or -1 when none. It is set before the
     * confirm dialog opens, because deleteSelectedImage reads it later from the dialog's Yes
     * button. It is reset to -1 after a successful delete.
     */
    private int selectedPosition = -1;
    String galleryId = "";
    String title = "";

    /**
     * If records is null, the previous list and views stay as they were. A single image gets a
     * full-width linear list, and two or more get a two-column grid, so five images fill three
     * rows.
     */
    private void showImages(ImageListResponse response) {
        ArrayList<ImageListResponse.ImageRecord> records = response.getRecords();
        if (records != null) {
            images = records;
            if (images.size() > 0) {
                if (images.size() == 1) {
                    layoutManager = new LinearLayoutManager(this);
                } else {
                    layoutManager = new GridLayoutManager(this, 2);
                }

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                // A fresh adapter is built on every load, so each reload after a delete, upload or
                // tag edit rebuilds the list instead of changing it in place.
                adapter = new GalleryAdapter(this, images, userType);
                recyclerView.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("No Image Available");
            }
        }
    }

    /**
     * position comes from the adapter, which was built on this same images list, so it indexes the
     * right record.
     */
    private void showFullImage(int position) {
        String imagePath = images.get(position).getMain();
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment fragment = FullImageFragment.newInstance(imagePath);
        fragment.setCancelable(true);
        fragment.show(fragmentManager, "dialogFullImage");
    }

    private void openPhotoTag(int position) {
        ImageListResponse.ImageRecord image = images.get(position);
        Intent intent = new Intent(this, PhotoTagActivity.class);
        intent.putExtra("galleryImage", image);
        // Request code 0 is not checked in onActivityResult; any RESULT_OK reply from any started
        // activity causes a reload.
        startActivityForResult(intent, 0);
    }

    private void setupToolbar() {
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle(title);
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The base form comes from AppHelper.createFormBuilder(prefs), with the gallery id added. The
     * "getGalleryImages" tag is the key onSuccessMessage switches on to route the reply to
     * showImages.
     */
    private void loadImages() {
        FormBody requestBody = AppHelper.createFormBuilder(prefs).add("gallery_id", galleryId).build();
        String url = "photo_gallery_get_images";
        new ApiRequest<ImageListResponse>(this).sendRequest(this, url, requestBody, "getGalleryImages", ImageListResponse.class);
    }

    private void showUploadDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment fragment = GalleryUploadDialog.newInstance(galleryId);
        fragment.setCancelable(true);
        fragment.show(fragmentManager, "dialogUploadImages");
    }


    private void confirmDelete() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure you want to delete this Image?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedImage();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Relies on selectedPosition, which onItemClick set, and on images not having been replaced
     * since the tap. The reply comes back tagged "deleteImage".
     */
    private void deleteSelectedImage() {
        String imageId = images.get(selectedPosition).getId();
        FormBody requestBody = AppHelper.createFormBuilder(prefs).add("image_id", imageId).build();
        String url = "photo_gallery_delete_image";
        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this, url, requestBody, "deleteImage", BaseResponse.class, "Deleting...");
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter reports which child view was tapped, and its id selects delete, edit or
        // full-screen view. Any other id is ignored.
        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (view.getId() == R.id.icon_edit) {
            openPhotoTag(position);
        } else if (view.getId() == R.id.image) {
            showFullImage(position);
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String responseType) {
        super.onSuccessMessage(response, responseType);
        // A status of "1" renders the list, and "0" shows the server message. Any other status
        // leaves the screen unchanged.
        if (responseType.equals("getGalleryImages")) {
            ImageListResponse listResponse = (ImageListResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showImages(listResponse);
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                onFailure2(listResponse.getMessage());
            }
        } else if (responseType.equalsIgnoreCase("deleteImage")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                selectedPosition = -1;
                // The success text goes out through the same onFailure2 message path. The list is
                // then fetched again so the deleted image disappears.
                onFailure2("Successfully Deleted Image");
                loadImages();
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String msg) {
        super.onFailure2(msg);
    }

    @Override
    public void onUploadComplete() {
        loadImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadImages();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the upload button is registered with this listener, and only for the user types
        // allowed to upload.
        if (view.getId() == fab.getId()) {
            showUploadDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        // These extras drive loadImages and setupToolbar, so they must be read before either is
        // called below.
        galleryId = getIntent().getStringExtra("gallery_id");
        title = getIntent().getStringExtra("title");
        parentLayout = findViewById(R.id.lin_parent);
        emptyText = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        fab = findViewById(R.id.fab);

        prefs = SessionManager.getInstance(this);
        userType = prefs.getUserType();

        // Clears the padding that the shared layout gives its parent view, so the list fills the
        // screen.
        parentLayout.setPadding(0, 0, 0, 0);

        // Only admins and teachers may upload images
        if (TextUtils.equals(userType, "school_admin") || TextUtils.equals(userType, "teacher")) {
            // For other user types the button keeps its layout visibility and gets no click
            // listener.
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(this);
        }

        setupToolbar();
        loadImages();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
