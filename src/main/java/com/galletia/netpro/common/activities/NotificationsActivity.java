/*
 * Lists the user's push notifications and opens one in detail when tapped. onCreate sets up the
 * toolbar and a vertical RecyclerView with dividers, then loadNotifications posts the session's
 * form fields while showing a progress message. The reply comes back in onSuccessMessage under the
 * tag getNotifications. Status "1" passes it to showNotifications, which either builds a
 * NotificationAdapter or shows the empty text. A tap marks the row read locally, redraws it and
 * starts NotificationDetailsActivity with that row's fields as extras.
 */
package com.galletia.netpro.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.NotificationAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.NotificationListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class NotificationsActivity extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RubikLight emptyText;
    SessionManager session;
    private NotificationAdapter adapter;
    /**
     * Set from each successful response; onItemClick uses adapter positions as indexes into it.
     */
    private ArrayList<NotificationListResponse.NotificationRecord> notifications;

    /**
     * A non-empty list gets a new adapter each time. An empty list hides the RecyclerView and
     * shows the fixed "No notifications" text.
     */
    private void showNotifications(NotificationListResponse response) {
        notifications = response.getNotifications();
        if (notifications.size() > 0) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new NotificationAdapter(this, notifications);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No notifications");
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadNotifications() {
        // Sends no extra fields, only what AppHelper builds from the session.
        FormBody formBody = AppHelper.getFormBuilder(session).build();
        new ApiRequest(this).sendRequestWithProgress(this,
                "get_push_notifications",
                formBody,
                "getNotifications",
                NotificationListResponse.class,
                "Loading Messages...");
    }

    private void setupToolbar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Notifications");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onItemClick(View caller, int position) {
        String messageId = notifications.get(position).getId();
        String message = notifications.get(position).getMessage();
        String time = notifications.get(position).getTime();
        String senderType = notifications.get(position).getSenderType();
        // Marking it read here changes only the local record and redraws that row; the server is
        // told when NotificationDetailsActivity opens and calls its own markAsRead.
        notifications.get(position).setRead("1");
        adapter.refreshItem(position);

        // These extra keys must match what NotificationDetailsActivity reads in its onCreate.
        Intent detailsIntent = new Intent(this, NotificationDetailsActivity.class);
        detailsIntent.putExtra("messageId", messageId);
        detailsIntent.putExtra("message", message);
        detailsIntent.putExtra("time", time);
        detailsIntent.putExtra("senderType", senderType);
        startActivity(detailsIntent);
    }

    @Override
    public void onSuccess(Object resultResponse) {
        super.onSuccess(resultResponse);
    }

    @Override
    public void onSuccessMessage(Object resultResponse, String message) {
        super.onSuccessMessage(resultResponse, message);
        if (message.equals("getNotifications")) {
            NotificationListResponse response = (NotificationListResponse) resultResponse;
            // Status "0" shows the server's message through onFailure2; any other status leaves
            // the screen unchanged.
            if (response.getStatus().equals("1")) {
                showNotifications(response);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String fail) {
        super.onFailure2(fail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the homework list layout, which supplies the tv_empty and recyclerView views used
        // below.
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();
        emptyText = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        session = SessionManager.getInstance(this);
        loadNotifications();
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
