/*
 * Shows one student's attendance for one month as a list inside a dialog sized to 90% of the
 * screen. The student id and month go in through the arguments bundle and are read in onCreate.
 * The request fires from initViews, so it starts as soon as onCreateView inflates the layout. The
 * reply comes back through the ResponseListener callbacks: onSuccessMessage hides the progress bar
 * and either fills the RecyclerView through AttendanceHistoryAdapter, shows the empty view, or
 * toasts the server message. The context kept in onAttach is used by the request, the adapter, the
 * toasts and the window sizing.
 */
package com.galletia.netpro.teacher.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ResponseListener;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.AttendanceHistoryAdapter;
import com.galletia.netpro.teacher.models.AttendanceResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AttendanceReportDialog extends DialogFragment implements ResponseListener {
	ProgressBar progressBar;
	RubikLight emptyView;
	RubikLight titleView;
	RecyclerView recyclerView;
	/**
	 * Used only as the log tag for the request parameters in loadAttendance.
	 */
	private String tag = "DialogFragmentAttendanceReport";
	Context context;
	LinearLayoutManager layoutManager;
	RecyclerView.ItemDecoration itemDecoration;
	/**
	 * Replaced, not appended to, on each successful reply; the adapter is built directly over this
	 * list.
	 */
	private ArrayList<AttendanceResponse.AttendanceRecord> attendanceList;
	private AttendanceHistoryAdapter adapter;
	private String studentId, month, studentName;
	private SessionManager prefs;

	public AttendanceReportDialog() {
		super();
	}

	/**
	 * Values are passed in the arguments bundle under the same snake_case keys that onCreate(Bundle)
	 * reads.
	 */
	public static AttendanceReportDialog newInstance(String studentId, String month, String studentName) {
		AttendanceReportDialog frag = new AttendanceReportDialog();
		Bundle args = new Bundle();
		args.putString("student_id", studentId);
		args.putString("month", month);
		args.putString("student_name", studentName);
		frag.setArguments(args);
		return frag;
	}


	/**
	 * Shows the progress bar, then posts student_id and month on top of the base form that
	 * AppHelper.newRequestBuilder builds from prefs. The last string passed to the request is the
	 * tag that comes back as whichApi, so it must match the check in onSuccessMessage exactly, or
	 * the reply is ignored.
	 */
	private void loadAttendance() {
		progressBar.setVisibility(View.VISIBLE);
		Log.e(tag, "student_id: " + studentId);
		Log.e(tag, "month: " + month);

		FormBody body = AppHelper.newRequestBuilder(prefs)
				.add("student_id", studentId)
				.add("month", month)
				.build();
		new ApiRequest<AttendanceResponse>(this).sendRequestSilently(context, "native_get_student_month_attendance", body, "get_student_attendance_by_month",
				AttendanceResponse.class);

	}

	private void initViews(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
		titleView = (RubikLight) view.findViewById(R.id.tv_title);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		// The layout manager is created before the divider because the divider takes its
		// orientation from it; LinearLayoutManager defaults to vertical.
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setNestedScrollingEnabled(false);
		itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(itemDecoration);
		// prefs must be set before loadAttendance below, because the request builder reads it;
		// calling loadAttendance earlier would hand newRequestBuilder a null prefs.
		prefs = SessionManager.getInstance(context);
		titleView.setText("Attendance History");
		loadAttendance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because DialogFragment places the returned view into the dialog
		// itself.
		View view = inflater.inflate(R.layout.dialog_attendance_report, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate and onCreateView, so this context is already set when
		// initViews and the request use it.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null only when the fragment is built without newInstance; the three fields
		// then stay null and are sent that way.
		if (getArguments() != null) {
			studentId = getArguments().getString("student_id");
			month = getArguments().getString("month");
			studentName = getArguments().getString("student_name");
		}
	}

	@Override
	public void onSuccess(Object response) {
		// Only logs the response and hides the progress bar; the list is filled only in
		// onSuccessMessage.
		Log.e("error calling api", response.toString());
		progressBar.setVisibility(View.GONE);

	}

	@Override
	public void onSuccessMessage(Object response, String whichApi) {
		// The progress bar is hidden before the tag check, so it goes away for any reply that
		// reaches this method.
		progressBar.setVisibility(View.GONE);

		if (whichApi.equals("get_student_attendance_by_month")) {
			AttendanceResponse r = (AttendanceResponse) response;
			// Status is compared as the string "1"; any other value goes to onFailure2 with the
			// server's message.
			if (r.getStatus().equals("1")) {
				attendanceList = r.getAttendance();
				// With zero records only the empty view is made visible; the RecyclerView's
				// visibility is left as the layout set it.
				if (attendanceList.size() > 0) {
					recyclerView.setVisibility(View.VISIBLE);
					// A new adapter is built for each successful reply instead of updating an
					// existing one.
					adapter = new AttendanceHistoryAdapter(context, attendanceList);
					recyclerView.setAdapter(adapter);

				} else {
					emptyView.setVisibility(View.VISIBLE);

				}

			} else {
				onFailure2(r.getMessage());
			}
		}
	}

	@Override
	public void onFailure2(String error) {
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog gets its content view, which is why it happens
		// here and not in onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		// safety check
		Dialog dialog = getDialog();
		// getDialog() returns null when the fragment is shown as a plain view instead of a dialog,
		// and context is null before attach; in both cases sizing is skipped.
		if (dialog == null || context == null) {
			return;
		}
		// retrieve display dimensions
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		// dialog takes 90% of the screen width and height
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// copyFrom keeps the window's other attributes, so only width and height change when the
		// params are set back.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		// The float product is truncated: on a 1080 x 1920 screen the dialog is 972 x 1728, and a
		// width of 1081 gives 972.9, which becomes 972.
		layoutParams.width = (int) (width * 0.9F);
		layoutParams.height = (int) (height * 0.9F);

		dialog.getWindow().setAttributes(layoutParams);

	}
}
