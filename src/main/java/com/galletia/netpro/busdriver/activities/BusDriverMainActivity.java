/*
 * Driver home screen that opens the pickup or drop screen only inside time windows fetched from
 * the server. onCreate records the current HH:mm once, styles the toolbar and calls fetchSettings.
 * fetchSettings POSTs the school, year, user type, user id and the four window keys as JSON. When
 * the reply has status "1", the four times are stored and only then are click listeners attached
 * to the two tiles, so the tiles do nothing before a successful load. The options menu shows
 * sign-out, which clears the session and returns to LoginActivity.
 */
package com.galletia.netpro.busdriver.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.LoginActivity;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusDriverMainActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "BusDriver";
    /**
     * These keys are sent in the params array and read back from records, so the request and the
     * response use the same names.
     */
    private static String START_FROM = "startfrom";
    private static String START_TO = "startto";
    private static String END_FROM = "endfrom";
    private static String END_TO = "endto";
    RelativeLayout pickUpLayout, dropLayout;
    private Date currentDate;
    SessionManager session;
    /**
     * Empty until the settings load; an empty value fails to parse in isWithinTime, which then
     * returns false.
     */
    private String startFrom = "";
    private String startTo = "";
    private String endFrom = "";
    private String endTo = "";
    /**
     * Refreshed on each window check, so windows are checked against the time of the tap, not
     * the time the screen opened.
     */
    private String currentTime = "";
    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bus_driver);
        pickUpLayout = (RelativeLayout) findViewById(R.id.rel_pick_up);
        dropLayout = (RelativeLayout) findViewById(R.id.rel_drop);
        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        currentTime = new SimpleDateFormat("HH:mm").format(currentDate);
        session = SessionManager.getInstance(this);
        setupToolbar();
        fetchSettings();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    private void openActivity(Class<?> clz) {
        startActivity(new Intent(BusDriverMainActivity.this, clz));
    }

    /**
     * All three HH:mm strings are parsed onto the same base date, and the current time must be
     * strictly after start and strictly before end. With 07:00 to 08:00, 07:30 passes but 07:00
     * and 08:00 do not. A window such as 22:00 to 02:00 never passes. Any string that cannot be
     * parsed logs the exception and yields false.
     */
    private boolean isWithinTime(String startTime, String endTime) {
        boolean valid = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        currentTime = dateFormat.format(new Date());
        try {
            Date time1 = dateFormat.parse(currentTime);
            Log.d(TAG, "date1 " + time1);

            Date time2 = dateFormat.parse(startTime);
            Log.d(TAG, "date2 " + time2);

            Date time3 = dateFormat.parse(endTime);
            Log.d(TAG, "date3 " + time3);


            if (time1.after(time2) && time1.before(time3)) {
                // current time lies strictly between the start and end times
                valid = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return valid;

    }

    private void setupToolbar() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(session.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void fetchSettings() {
        String packet = buildSettingsRequest();
        Log.d(TAG, "json " + packet);
        final String url = "https://school.example/index.php/?api/" + "get_settings";
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), packet);
        AppHelper.getInstance().showProgress(BusDriverMainActivity.this);
        final Request request = new Request.Builder().url(url).method("POST", body).build();
        OkHttpClient client = new OkHttpClient();
        // enqueue runs the call off the main thread, so both callbacks move to the UI thread with
        // runOnUiThread before touching views or dismissing the progress indicator shown above.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BusDriverMainActivity.this.showError(e.getMessage());
                        AppHelper.getInstance().dismissProgress();
                    }
                });
            }


            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the background thread, before posting, because the
                // Runnable needs the string and the body can be read only once.
                final String responseBody = response.body().string();
                Log.d("okHttpResponse ", responseBody);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.getInstance().dismissProgress();
                        // A reply that is not valid JSON shows "Server Response Error", and status
                        // "0" shows the server's message. A JSONException, such as a missing key,
                        // is only logged, and the tiles stay without listeners.
                        if (AppHelper.isJsonValid(responseBody)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "1")) {
                                    JSONObject records = jsonObject.getJSONObject("records");
                                    // optString gives an empty string for a missing key, which
                                    // isWithinTime then treats as outside the window.
                                    startFrom = records.optString(START_FROM);
                                    startTo = records.optString(START_TO);
                                    endFrom = records.optString(END_FROM);
                                    endTo = records.optString(END_TO);
                                    pickUpLayout.setOnClickListener(BusDriverMainActivity.this);
                                    dropLayout.setOnClickListener(BusDriverMainActivity.this);


                                } else if (TextUtils.equals(status, "0")) {
                                    String message = jsonObject.getString("message");
                                    onFailure2(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            onFailure2("Server Response Error");
                        }
                    }
                });


            }
        });
    }

    /**
     * If a put throws, the later puts are skipped and the object built so far is still returned.
     */
    private String buildSettingsRequest() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("school_id", session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("params", buildParams());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private JSONArray buildParams() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(START_FROM);
        jsonArray.put(START_TO);
        jsonArray.put(END_FROM);
        jsonArray.put(END_TO);
        return jsonArray;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_signout:
                showLogoutDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The Yes handler calls logout; the No handler does nothing.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(BusDriverMainActivity.this);
        builderSingle.setTitle("Logout");
        builderSingle.setMessage("Do you want to Logout?");
        builderSingle.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builderSingle.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderSingle.show();
    }

    /**
     * Hides notifications and profile and leaves sign-out visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_signout).setVisible(true);
        menu.findItem(R.id.menu_notifications).setVisible(false);
        menu.findItem(R.id.menu_profile).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The session is cleared before LoginActivity opens, and finish removes this screen so Back
     * cannot return to it with stale data.
     */
    private void logout() {

        session.clear();
        Intent loginActivityIntent = new Intent(BusDriverMainActivity.this, LoginActivity.class);
        startActivity(loginActivityIntent);
        finish();

    }

    /**
     * Tiles are told apart by view id. Pickup uses the startFrom to startTo window and drop uses
     * endFrom to endTo, and outside its window a tile shows a message instead of opening its
     * screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == pickUpLayout.getId()) {
            if (isWithinTime(startFrom, startTo)) {
                openActivity(StudentPickUpActivity.class);
            } else {
                onFailure2("Not a Pickup Time");
            }

        } else if (view.getId() == dropLayout.getId()) {
            if (isWithinTime(endFrom, endTo)) {
                openActivity(StudentDropActivity.class);
            } else {
                onFailure2("Not a Drop Time");
            }


        }
    }

}
