/*
 * Fetches the student's syllabus files from the get_student_academic_syllabus service and lists
 * them. Each row can be opened in a web view or downloaded after a confirmation. onCreate sends
 * the request, and the reply reaches onSuccessMessage under the tag "getSyllabus". showSyllabus
 * then keeps the base host and the record list, which onItemClick later indexes by row position.
 */
package com.galletia.netpro.student.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.DownloadTask;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.adapters.HomeworkFileAdapter;
import com.galletia.netpro.student.model.ResourceResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class SyllabusActivity extends BaseActivity implements ItemClickListener {

    private HomeworkFileAdapter adapter;
    /**
     * Set only when a reply arrives. onItemClick indexes it by adapter position, so it must stay
     * the same list the adapter was built with.
     */
    private ArrayList<ResourceResponse.Resource> syllabusItems;
    /**
     * Base taken from the response's url and joined with each file name to form the view and
     * download addresses.
     */
    private String host = "";
    RecyclerView recyclerView;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    SessionManager session;

    /**
     * Either the list or the empty label is made visible, never both; a status "1" reply with no
     * records shows the empty label.
     */
    private void showSyllabus(ResourceResponse response){
        host = response.getUrl();
        syllabusItems = response.getRecords();
        if(syllabusItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new HomeworkFileAdapter(SyllabusActivity.this, syllabusItems);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "Yes" starts the download; the "No" listener does nothing, so the dialog just closes.
     */
    private void confirmDownload(final String fileName, final String fileUrl){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SyllabusActivity.this);
        builder.setTitle("Download File");
        builder.setMessage("Do you want to download this file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadFile(fileName, fileUrl);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    private void openInWebView(String fileUrl){
        Intent intent = new Intent(SyllabusActivity.this,WebViewActivity.class);
        intent.putExtra("file_url",fileUrl);
        startActivity(intent);
    }

    private void downloadFile(String fileName,String fileUrl){
        String urlString = fileUrl;
        // DownloadTask receives the file name at construction and the URL as its single execute
        // argument.
        new DownloadTask(SyllabusActivity.this, fileName).execute(urlString);
    }

    @Override
    public void onItemClick(View view, int position) {
        String fileName = "";
        String fileUrl = "";
        if(view.getId() == R.id.icon_eye) {
            fileName = syllabusItems.get(position).getFileName();
            fileUrl = host + fileName;
            if(!AppHelper.isEmptyOrNull(fileName)) {
                openInWebView(fileUrl);
            } else {
                onFailure("No attachments available");
            }
        } else if(view.getId() == R.id.icon_delete){
            fileName = syllabusItems.get(position).getFileName();
            fileUrl = host + fileName;
            String downloadFileName = syllabusItems.get(position).getFileName();
            if(!AppHelper.isEmptyOrNull(fileUrl) && !AppHelper.isEmptyOrNull(downloadFileName)) {
                confirmDownload(downloadFileName, fileUrl);
            } else{
                onFailure("No attachments available");
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
    }

    @Override
    public void onSuccessMessage(Object result, String tag) {
        super.onSuccessMessage(result,tag);
        if(tag.equals("getSyllabus")){
            ResourceResponse response = (ResourceResponse)result;
            if (response.getStatus().equals("1")) {
                showSyllabus(response);
            } else if(response.getStatus().equals("0")){
                onFailure(response.getMessage());
            }
        }
    }

    /**
     * Starts from the form builder that AppHelper.sessionParams fills from the session, so session
     * must be set before this runs.
     */
    private void loadSyllabus(){
        FormBody.Builder builder = AppHelper.sessionParams(session);
        ApiRequest apiRequest = new ApiRequest(SyllabusActivity.this);
        apiRequest.sendRequest(SyllabusActivity.this, "get_student_academic_syllabus", builder.build(), "getSyllabus", ResourceResponse.class);
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Syllabus");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        setupActionBar();
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(SyllabusActivity.this);
        loadSyllabus();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
