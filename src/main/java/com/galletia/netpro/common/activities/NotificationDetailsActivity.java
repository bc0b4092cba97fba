/*
 * Shows one push notification passed in through intent extras and tells the server it has been
 * read. onCreate reads the extras and the session, then markAsRead posts the id through ApiRequest
 * under the tag readNotification. The reply arrives in onSuccessMessage, which fills the message
 * and time views only when the status is "1", so the text appears only after the read call
 * succeeds.
 */
package com.galletia.netpro.common.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;

import okhttp3.FormBody;

public class NotificationDetailsActivity extends BaseActivity {

    private SessionManager session;
    private ActionBar actionBar;
    private String messageId = "";
    private String time = "";
    private String message = "";
    private String senderType = "";
    RubikLight messageText, timeText;

    /**
     * Starts from the session's common form fields and adds the notification id; the reply is
     * parsed into BaseResponse and routed back by its tag.
     */
    private void markAsRead() {
        FormBody.Builder builder = AppHelper.getFormBuilder(session);
        builder.add("id", messageId);
        FormBody formBody = builder.build();
        new ApiRequest(this).sendRequest(this,
                "read_push_notification",
                formBody,
                "readNotification",
                BaseResponse.class);
    }

    private void setupToolbar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle("Message");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSuccess(Object resultResponse) {
        super.onSuccess(resultResponse);
    }

    @Override
    public void onSuccessMessage(Object resultResponse, String message) {
        super.onSuccessMessage(resultResponse, message);
        // This tag matches the one passed to sendRequest in markAsRead, which tells this reply
        // apart from other base-class callbacks.
        if (message.equals("readNotification")) {
            BaseResponse response = (BaseResponse) resultResponse;
            if (response.getStatus().equals("1")) {
                messageText.setText(this.message);
                timeText.setText(time);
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
        setContentView(R.layout.activity_notification_details);
        messageText = (RubikLight) findViewById(R.id.tv_message);
        timeText = (RubikLight) findViewById(R.id.tv_time);
        // These keys must match the ones put by NotificationsActivity.onItemClick.
        messageId = getIntent().getStringExtra("messageId");
        message = getIntent().getStringExtra("message");
        senderType = getIntent().getStringExtra("senderType");
        time = getIntent().getStringExtra("time");
        session = SessionManager.getInstance(this);
        setupToolbar();
        // Runs last so that the session it reads is already set.
        markAsRead();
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
