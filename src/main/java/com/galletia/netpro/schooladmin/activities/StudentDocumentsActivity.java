/*
 * Shows the documents held for one student, whose id arrives as the "studentId" intent extra, and
 * lets an admin download, delete or upload them. onCreate sends the list request, and the reply
 * fills a RecyclerView whose row taps come back through onItemClick. onItemClick records
 * selectedPosition and then asks for confirmation of a download or delete. A confirmed delete
 * sends the document's url_key, and the delete reply removes that same position from the local
 * list. Uploads go through UploadDocumentDialog, whose onUploadSuccess callback reloads the list,
 * and the transfer certificate row opens TransferCertificateActivity with the same student id.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.DownloadTask;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.HomeworkAllAdapter;
import com.galletia.netpro.schooladmin.dialogs.UploadDocumentDialog;
import com.galletia.netpro.schooladmin.models.DocumentList;

import java.util.ArrayList;

public class StudentDocumentsActivity extends BaseActivity implements View.OnClickListener, ItemClickListener,
        UploadDocumentDialog.UploadListener {

    LinearLayout transferCertLayout, uploadLayout, documentsListLayout;
    RubikLight transferCertText, uploadText, emptyText;
    FontAwesomeSolid transferCertIcon, uploadIcon;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    private SessionManager session;
    String studentId = "";
    private String TAG = "StudentDocumentsActivity";
    /**
     * Filled by the list reply and indexed by adapter position; it stays null until the first
     * successful reply.
     */
    private ArrayList<DocumentList.Document> documents;
    private HomeworkAllAdapter documentAdapter;
    /**
     * Every row tap writes it, and deleteDocument reads it, so it acts on the row tapped last.
     * It is reset to -1 after a successful delete.
     */
    private int selectedPosition;
    private int pendingDeletePosition = -1;

    /**
     * Passes the current studentId on under the same "studentId" key that this activity reads in
     * onCreate.
     */
    private void launchActivity(Class activityClass) {
        Intent intent = new Intent(StudentDocumentsActivity.this, activityClass);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * The "Yes" listener calls downloadFile with the captured name and url. The "No" listener is
     * empty, so declining does nothing more.
     */
    private void confirmDownload(final String fileName, final String url) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Download File");
        builder.setMessage("Do you want to download this file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadFile(fileName, url);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void downloadFile(String fileName, String url) {
        // DownloadTask is given the file name and run with the url as its execute argument.
        new DownloadTask(StudentDocumentsActivity.this, fileName).execute(url);
    }

    /**
     * Sends the session fields plus studentId, and the "getStudentDocuments" tag routes the reply
     * in onSuccessMessage. It is called from onCreate and again after each upload.
     */
    private void loadDocuments() {
        okhttp3.FormBody request = new okhttp3.FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentId)
                .build();

        new ApiRequest<DocumentList>(this)
                .sendRequest(this, "student_documents_list", request, "getStudentDocuments", DocumentList.class);
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Documents");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showUploadDialog() {
        FragmentManager ft = getSupportFragmentManager();
        DialogFragment dialog = UploadDocumentDialog.newInstance(studentId);
        dialog.setCancelable(true);
        dialog.show(ft, "dialogUploadStudentDocument");
    }

    /**
     * Only the "Yes" listener acts: it calls deleteDocument for the document at selectedPosition.
     */
    private void confirmDelete() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Delete document");
        builder.setMessage("Are you sure to delete this document?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteDocument();
            }
        });
        builder.show();
    }

    /**
     * The server identifies the document by its url key, read from the row stored in
     * selectedPosition. The reply comes back tagged "deleteDocument".
     */
    private void deleteDocument() {
        if (selectedPosition < 0) {
            return;
        }
        String urlKey = documents.get(selectedPosition).getUrlKey();
        pendingDeletePosition = selectedPosition;
        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("url_key", urlKey)
                .build();

        new ApiRequest<BaseResponse>(this)
                .sendRequest(this, "student_document_delete", requestBody, "deleteDocument", BaseResponse.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_documents);

        // getStringExtra gives null when the extra is absent. The value is sent as student_id and
        // passed to the upload dialog and to TransferCertificateActivity.
        studentId = getIntent().getStringExtra("studentId");

        transferCertLayout = findViewById(R.id.lin_tc);
        uploadLayout = findViewById(R.id.lin_upload);
        documentsListLayout = findViewById(R.id.lin_list);

        transferCertText = findViewById(R.id.tv_tc);
        uploadText = findViewById(R.id.tv_upload);
        emptyText = findViewById(R.id.tv_empty);

        transferCertIcon = findViewById(R.id.icon_tc);
        uploadIcon = findViewById(R.id.icon_upload);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);
        setupToolbar();

        uploadLayout.setOnClickListener(this);
        transferCertLayout.setOnClickListener(this);

        // The list request goes out last, after session is assigned, because loadDocuments reads
        // session fields.
        loadDocuments();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored before branching so that a later delete confirmation knows which row to remove.
        selectedPosition = position;
        if (view.getId() == R.id.icon_eye) {
            // The download url is a fixed prefix plus the document's file path. A missing file
            // name stops with "No attachments available" instead of asking to download.
            String url = "http://portal.example/" + documents.get(position).getFilePath();
            String fileName = documents.get(position).getFileName();
            if (AppHelper.isEmptyOrNull(documents.get(position).getFilePath()) || AppHelper.isEmptyOrNull(fileName)) {
                onFailure2("No attachments available");
                return;
            }
            confirmDownload(fileName, url);

        } else if (view.getId() == R.id.icon_delete) {
            confirmDelete();
        }
    }

    @Override
    public void onSuccess(Object successObject) {
        super.onSuccess(successObject);
    }

    @Override
    public void onSuccessMessage(Object successObject, String callFor) {
        // The base handler runs first, and this one then routes by tag.
        super.onSuccessMessage(successObject, callFor);

        if (callFor.equalsIgnoreCase("getStudentDocuments")) {
            BaseResponse response = (BaseResponse) successObject;
            // Status "1" is success and "0" shows the server message; any other status is ignored.
            if (response.getStatus().equalsIgnoreCase("1")) {
                // The reply was requested as DocumentList, so the BaseResponse can be cast down to
                // read the documents.
                DocumentList documentsResponse = (DocumentList) response;
                documentsListLayout.setVisibility(View.VISIBLE);
                documents = documentsResponse.getDocuments();
                if (documents.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    documentAdapter = new HomeworkAllAdapter(StudentDocumentsActivity.this, documents);
                    documentAdapter.setItemClickListener(StudentDocumentsActivity.this);
                    recyclerView.setAdapter(documentAdapter);
                } else {
                    // For an empty list only the empty text is shown; the RecyclerView's
                    // visibility is left as it was.
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (response.getStatus().equalsIgnoreCase("0")) {
                onFailure2(response.getMessage());
            }
        } else if (callFor.equalsIgnoreCase("deleteDocument")) {
            BaseResponse response = (BaseResponse) successObject;
            if (response.getStatus().equalsIgnoreCase("1")) {
                // The success text is shown through onFailure2, the same path that error messages
                // use.
                onFailure2("Successfully Deleted Document");
                // The row is removed locally instead of reloading the list. When the last document
                // goes, the empty text replaces the list.
                documents.remove(pendingDeletePosition);
                documentAdapter.notifyItemRemoved(pendingDeletePosition);
                if(documents.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                selectedPosition = -1;
            } else if (response.getStatus().equalsIgnoreCase("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String failureMessage) {
        super.onFailure2(failureMessage);
    }

    @Override
    public void onUploadSuccess() {
        loadDocuments();
    }

    @Override
    public void onClick(View v) {
        if (v == transferCertLayout) {
            launchActivity(TransferCertificateActivity.class);
        } else if (v == uploadLayout) {
            showUploadDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
