/*
 * Shows the help entries for the logged-in student and opens an entry's link in WebViewActivity.
 * onCreate binds the list views, gets the SessionManager and calls fetchHelp, which sends a
 * "student_help" request tagged "getHelp". The reply comes back through onSuccessMessage, which
 * checks the tag and the status before showHelpList builds a HomeworkAllAdapter over the items.
 * Taps from that adapter reach onItemClick, which looks up the link in the same helpItems list the
 * adapter was built from, so adapter positions and list indexes match.
 */
package com.galletia.netpro.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.adapters.HomeworkAllAdapter;
import com.galletia.netpro.student.model.HelpResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class HelpActivity extends BaseActivity implements ItemClickListener {

    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private HomeworkAllAdapter helpAdapter;
    /**
     * Replaced on every successful response; onItemClick indexes it by adapter position, so it
     * must be the list the current adapter was built from.
     */
    private ArrayList<HelpResponse.HelpItem> helpItems;
    SessionManager userSession;

    private void showHelpList(HelpResponse helpResponse) {
        helpItems = helpResponse.getHelps();
        // An empty list shows only emptyView and leaves the previous adapter, if any, in place.
        if (helpItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            helpAdapter = new HomeworkAllAdapter(HelpActivity.this, helpItems);
            // Registering this activity routes the adapter's icon taps to onItemClick below.
            helpAdapter.setListener(HelpActivity.this);
            recyclerView.setAdapter(helpAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }


    }


    private void openFileUrl(String fileUrl) {
        Intent i = new Intent(this, WebViewActivity.class);
        // WebViewActivity reads the link from the "file_url" extra.
        i.putExtra("file_url", fileUrl);
        startActivity(i);
    }


    private void fetchHelp() {
        // The builder gets its fields from userSession, so userSession must be set before this
        // runs.
        FormBody formBody = AppHelper.getRequestBuilder(userSession)
                .build();
        new ApiRequest<>(this).sendRequest(
                this,
                "student_help",
                formBody,
                "getHelp",
                HelpResponse.class);
    }


    private void setupToolbar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Help");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Only the eye icon does anything; taps on other views in the row are ignored.
        if (view.getId() == R.id.icon_eye) {
            String fileUrl = helpItems.get(pos).getLink();
            // A null or empty link shows a message instead of opening an empty page.
            if (!AppHelper.isEmptyOrNull(fileUrl)) {
                openFileUrl(fileUrl);
            } else {
                onFailure2("No attachments available");
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }


    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        // The reply is cast to HelpResponse only after the tag matches, so other tags never reach
        // the cast.
        if (message.equals("getHelp")) {
            HelpResponse helpResponse = (HelpResponse) response;
            // Status "1" means data and "0" means a server message; any other status is silently
            // ignored.
            if (helpResponse.getStatus().equals("1")) {
                showHelpList(helpResponse);
            } else if (helpResponse.getStatus().equals("0")) {
                onFailure2(helpResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(HelpActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Must come before fetchHelp, because the request builder reads from the session.
        userSession = SessionManager.getInstance(this);
        fetchHelp();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
