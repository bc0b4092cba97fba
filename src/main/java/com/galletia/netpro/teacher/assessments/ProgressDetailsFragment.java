/*
 * Lets a teacher narrow down to one student's assessment data through a chain of five spinners:
 * class, section, assessment, term, then student. Classes arrive through a direct OkHttp POST
 * started from onCreateView. Sections are read locally from the stored classes response. Every
 * later list comes from an ApiRequest whose tagged reply returns through onSuccessMessage. Each
 * pick stores its id in a field and starts the next step, so later requests reuse ids chosen
 * earlier. Every name list starts with a hint at index 0 and its id list has no hint, so spinner
 * position p maps to id index p - 1.
 */
package com.galletia.netpro.teacher.assessments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.teacher.models.AssessmentsResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;
import com.galletia.netpro.teacher.models.TermsResponse;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressDetailsFragment extends BaseFragment {
	
	private String TAG = ProgressDetailsFragment.class.getSimpleName();
	
	/**
	 * Set in onAttach and used by the adapters, the layout manager, the session and every request;
	 * onCreateView, and with it bindViews, runs only after attach.
	 */
	private Context context;
	Spinner classSpinner, sectionSpinner, assessmentSpinner, termSpinner, studentSpinner;
	LinearLayout spinnersLayout;
	private SessionManager userSession;
	/**
	 * Kept after the classes request so that a class pick can look up its sections without another
	 * network call.
	 */
	ClassesResponse classesResponse;
	ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
	
	/**
	 * Parallel pairs: after each fill, a names list holds the hint followed by one entry per item,
	 * and its ids list holds the same items without the hint, so names.size() equals ids.size() +
	 * 1.
	 */
	private ArrayList<String> classNames, classIds, sectionNames, sectionIds, assessmentNames, assessmentIds, termNames, termIds,studentNames,studentIds;
	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;
	Activity activity;
	boolean initial=true;
	/**
	 * Ids of the current picks, empty strings until chosen; sectionId is cleared again whenever a
	 * new class is picked.
	 */
	String classId="",sectionId="",assessmentId="",termId="",studentId="";
	
	/**
	 * Fills the section spinner and fetches the assessments once a section is picked.
	 */
	private void setupSectionSpinner() {
		// The adapter is rebuilt on every class pick, so the section list always matches the
		// latest class.
		HintArrayAdapter dataAdapter2 = new HintArrayAdapter(context,
				R.layout.spinner_item, sectionNames);
		dataAdapter2.setDropDownViewResource(R.layout.spinner_item_2);
		sectionSpinner.setAdapter(dataAdapter2);
		sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getItemAtPosition(position);
				// Position 0 is the hint row and is also the spinner's first selection, so it
				// starts nothing; position 2 reads sectionIds.get(1), the second real section.
				if (position > 0) {
					sectionId = sectionIds.get(position - 1);
					Log.d(TAG, "sectionId = " + sectionId);
					// Assessments are requested by class only; the section id chosen here is kept
					// for the later students request.
					fetchAssessments();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private void fetchTerms() {
		// Posts the session's school, running year, user type and user id; the reply returns to
		// onSuccessMessage under the tag "getTerms".
		FormBody body = new FormBody.Builder().add("school_id", userSession.getSchoolId()).add("running_year", userSession.getRunningYear()).add("user_type", userSession.getUserType()).add("user_id", userSession.getUserId()).build();
		new ApiRequest<>(this).sendRequestSilently(context, "report_terms", body, "getTerms", TermsResponse.class);
		
	}
	
	private void fetchAssessments() {
		
		// Same session fields plus classId; the reply is handled under the tag "getAssessments".
		FormBody body = new FormBody.Builder().add("school_id", userSession.getSchoolId()).add("running_year", userSession.getRunningYear()).add("user_type", userSession.getUserType()).add("user_id", userSession.getUserId()).add("class_id", classId).
						build();
		new ApiRequest<>(this).sendRequestSilently(context, "get_assessments", body, "getAssessments", AssessmentsResponse.class);
		
	}
	
	/**
	 * Fills the term spinner; selections are handled by the shared listener.
	 */
	private void setupTermSpinner() {
		// Setting a new adapter resets the spinner to its hint row; the shared listener tells this
		// spinner apart from the others by its view id.
		HintArrayAdapter dataAdapter2 = new HintArrayAdapter(context,
				R.layout.spinner_item, termNames);
		dataAdapter2.setDropDownViewResource(R.layout.spinner_item_2);
		termSpinner.setAdapter(dataAdapter2);
		termSpinner.setOnItemSelectedListener(itemSelectedListener);
	}
	
	/**
	 * Rebuilt each time a student list arrives; a pick goes to itemSelectedListener, which starts
	 * the details request.
	 */
	private void setupStudentSpinner() {
		HintArrayAdapter dataAdapter2 = new HintArrayAdapter(context,
				R.layout.spinner_item, studentNames);
		dataAdapter2.setDropDownViewResource(R.layout.spinner_item_2);
		studentSpinner.setAdapter(dataAdapter2);
		studentSpinner.setOnItemSelectedListener(itemSelectedListener);
	}
	
	/**
	 * Fills the assessment spinner; selections are handled by the shared listener.
	 */
	private void setupAssessmentSpinner() {
		HintArrayAdapter dataAdapter2 = new HintArrayAdapter(context,
				R.layout.spinner_item, assessmentNames);
		dataAdapter2.setDropDownViewResource(R.layout.spinner_item_2);
		assessmentSpinner.setAdapter(dataAdapter2);
		assessmentSpinner.setOnItemSelectedListener(itemSelectedListener);
	}
	
	private void fetchStudentDetails(){
		
		// Built from the session form builder plus the chosen assessment and student; the reply is
		// parsed as a plain BaseResponse under the tag "getStudentDetailsData".
		FormBody body=AppHelper.getSessionFormBuilder(userSession).add("assessment_id",assessmentId).add("student_id",studentId).build();
		
		new ApiRequest<>(this).sendRequestSilently(context, "get_assesment_data", body, "getStudentDetailsData", BaseResponse.class);
		
	}
	
	// Shared by the term, assessment and student spinners; each selection triggers the next request.
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			Log.d(TAG, "parent " + parent);
			
			String item = (String) parent.getItemAtPosition(position);
			
			// Hint rows are ignored; the spinner is found by comparing view ids, so the term,
			// assessment and student spinners need distinct ids in the layout.
			if (position > 0) {
				// The chain runs assessment, then terms, then students, then details. Choosing the
				// first real term (position 1) reads termIds.get(0).
				if(parent.getId() ==  termSpinner.getId()){
					termId = termIds.get(position - 1);
					Log.d(TAG, "termId " + termId);
					
					fetchStudents();
				}
				else if (parent.getId()== assessmentSpinner.getId()){
					assessmentId=assessmentIds.get(position-1);
					Log.d(TAG, "assessmentId " + assessmentId);
					
					// The terms request sends only session fields; assessmentId is held for the
					// details request.
					fetchTerms();
				}
				else if (parent.getId()==studentSpinner.getId()){
					studentId = studentIds.get(position-1);
					Log.d(TAG, "studentId " + studentId);
					
					fetchStudentDetails();
				}
				
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		
		}
	};
	
	private void fetchStudents() {
		// Students are filtered by the class and section picked earlier; termId is not sent. The
		// reply arrives under the tag "getStudents".
		FormBody body = AppHelper.getSessionFormBuilder(userSession).add("class_id", classId).add("section_id", sectionId).build();
		new ApiRequest<>(this).sendRequestSilently(context, "get_students_by_class_section", body, "getStudents", StudentsResponse.class);
	}
	
	/**
	 * Every list is created before fetchClasses runs, because its callback and the later listeners
	 * fill these same instances.
	 */
	private void initLists() {
		classNames = new ArrayList<>();
		classIds = new ArrayList<>();
		sectionNames = new ArrayList<>();
		sectionIds = new ArrayList<>();
		assessmentNames = new ArrayList<>();
		assessmentIds = new ArrayList<>();
		termNames = new ArrayList<>();
		termIds = new ArrayList<>();
		studentNames = new ArrayList<>();
		studentIds = new ArrayList<>();
		fetchClasses();
		
		
	}
	
	/**
	 * Must run after onAttach, since context feeds the layout manager, the session and the
	 * requests; it ends by starting the classes request.
	 */
	private void bindViews(View view) {
		classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
		sectionSpinner = (Spinner) view.findViewById(R.id.spinner_section);
		assessmentSpinner = (Spinner) view.findViewById(R.id.spinner_assessment);
		termSpinner = (Spinner) view.findViewById(R.id.spinner_term);
		studentSpinner = (Spinner) view.findViewById(R.id.spinner_student);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		spinnersLayout = (LinearLayout) view.findViewById(R.id.lin_spinners);
		layoutManager = new LinearLayoutManager(context);
		layoutManager.c(true);
		recyclerView.setLayoutManager(layoutManager);
		// The session must be ready before initLists, because fetchClasses builds its form from
		// it.
		userSession = SessionManager.getInstance(context);
		initLists();
		
	}
	
	
	private void fetchClasses() {
		// The progress shown here is dismissed in both onFailure and the UI-thread response
		// handler.
		AppHelper.getInstance().showProgress(context);
		
		Log.i("getSchoolId ", userSession.getSchoolId());
		Log.i("getRunningYear ", userSession.getRunningYear());
		Log.i("getUserType ", userSession.getUserType());
		Log.i("getUserId ", userSession.getUserId());
		
		FormBody body = new FormBody.Builder().add("school_id", userSession.getSchoolId()).add("running_year", userSession.getRunningYear()).add("user_type", userSession.getUserType()).add("user_id", userSession.getUserId()).build();
		Request request = new Request.Builder().url("https://school-api.example/index.php/?api/teacher_classes").method("POST", body).build();
		
		OkHttpClient client = new OkHttpClient();
		// enqueue runs the callbacks on an OkHttp worker thread, so list and spinner updates are
		// posted to the UI thread below.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				
				// On failure only the progress is dismissed, and the class spinner stays unfilled.
				e.printStackTrace();
				
				AppHelper.getInstance().dismissProgress();
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read once, on the worker thread, before switching threads; an OkHttp
				// response body can be consumed only once.
				final String responseBody = response.body().string();
				
				Log.d(TAG, "Response_class " + responseBody);
				
				// activity is set in onActivityCreated(); a response arriving before that or after detach finds it
				// null.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						AppHelper.getInstance().dismissProgress();
						
						Gson gson = new Gson();
						
						// A body that doesn't parse or lacks a status leaves the spinner empty;
						// only status "1" fills the spinner.
						try {
							classesResponse = gson.fromJson(responseBody, ClassesResponse.class);
						} catch (JsonSyntaxException ex) {
							classesResponse = null;
						}
						if (classesResponse == null || classesResponse.getStatus() == null) {
							return;
						}
						Log.i("dash_response_status ", classesResponse.getStatus());
						
						if (classesResponse.getStatus().equals("1")) {
							
							// Clearing first makes a repeated load replace the lists rather than
							// append; the hint goes in first so that classes sit at positions 1
							// onward. With two classes, classNames has three entries and classIds
							// two.
							classNames.clear();
							classIds.clear();
							
							classNames.add("Select Class");
							
							classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
							classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
							
							setupClassSpinner();
							
							
						}
					}
				});
			}
		});
	}
	
	
	private void setupClassSpinner() {
		HintArrayAdapter dataAdapter = new HintArrayAdapter(context,
				R.layout.spinner_item, classNames);
		dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
		// Setting a new adapter resets the selection to the hint row.
		classSpinner.setAdapter(dataAdapter);
		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getItemAtPosition(position);
				if (position > 0) {
					// On each real pick the section id is cleared and the section lists are
					// rebuilt, so no section from the previously chosen class stays selected.
					classId = classIds.get(position - 1);
					sectionId = "";
					Log.d(TAG, "classid = " + classId);
					sectionNames.clear();
					sectionIds.clear();
					sectionNames.add("Select Section");
					
					// Sections for classId are read from the cached classesResponse, with no
					// request.
					sections = AppHelper.findSubItems(classId, classesResponse);
					sectionNames.addAll(AppHelper.getUserTypes(sections));
					sectionIds.addAll(AppHelper.getUserNames(sections));
					setupSectionSpinner();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
	}
	
	public ProgressDetailsFragment() {
		// Required empty public constructor
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_progress_details, container, false);
		bindViews(view);
		return view;
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stored for bindViews, which runs later from onCreateView.
		this.context = context;
		
	}
	
	@Override
	public void onSuccess(Object response) {
		super.onSuccess(response);
	}
	
	// Dispatches API responses by request tag; a failed status passes the server message on.
	@Override
	public void onSuccessMessage(Object response, String tag) {
		Log.d(TAG, "getResponse ");
		
		// Each branch below either returns after status "1" or fills msg from the server, so only
		// those failures reach onFailure2 at the end.
		String msg = "";
		
		if (tag.equalsIgnoreCase("getTerms")) {
			TermsResponse termsResponse = (TermsResponse) response;
			
			// On status "1" the term lists are refilled with the hint first and the spinner is
			// rebuilt; the early return keeps a success from reaching onFailure2.
			if (termsResponse.getStatus().equals("1")) {
				
				ArrayList<TermsResponse.SubjectRecord> subjectRecords = termsResponse.getTerms();
				
				termNames.clear();
				termIds.clear();
				
				termNames.add("Select Term");
				
				termNames.addAll(AppHelper.getDescriptions(subjectRecords));
				termIds.addAll(AppHelper.getNames(subjectRecords));
				setupTermSpinner();
				return;
				
			}
			else {
				msg = termsResponse.getMessage();
			}
		}
		else if (tag.equalsIgnoreCase("getAssessments")) {
			AssessmentsResponse assessmentsResponse = (AssessmentsResponse) response;
			
			// Same fill pattern for assessments: hint first, then names and ids in matching order.
			if (assessmentsResponse.getStatus().equals("1")) {
				
				ArrayList<AssessmentsResponse.AssessmentHeading> assessmentHeadings = assessmentsResponse.getAssessments();
				
				assessmentNames.clear();
				assessmentIds.clear();
				
				assessmentNames.add("Select Assessment");
				
				assessmentNames.addAll(AppHelper.getTermNames(assessmentHeadings));
				assessmentIds.addAll(AppHelper.getTermYears(assessmentHeadings));
				setupAssessmentSpinner();
				return;
				
			}
			else {
				msg = assessmentsResponse.getMessage();
			}
		}else if (tag.equalsIgnoreCase("getStudents")) {
			StudentsResponse studentsResponse = (StudentsResponse) response;
			
			if (studentsResponse.getStatus().equals("1")) {
				
				ArrayList<StudentsResponse.Student> students = studentsResponse.getStudents();
				
				studentNames.clear();
				studentIds.clear();
				
				studentNames.add("Select Student");
				
				studentNames.addAll(AppHelper.getFullNames(students));
				studentIds.addAll(AppHelper.getIdentifiers(students));
				setupStudentSpinner();
				return;
				
			}
			else {
				msg = studentsResponse.getMessage();
			}
		}else if (tag.equalsIgnoreCase("getStudentDetailsData")) {
			BaseResponse baseResponse = (BaseResponse) response;
			
			// A successful details reply ends here without changing any view.
			if (baseResponse.getStatus().equals("1")) {
				return;
			}
			else {
				msg = baseResponse.getMessage();
			}
		}
		else {
			// Unknown tags are dropped rather than reported as failures.
			return;
		}
		onFailure2(msg);
		
		
	}
	
	@Override
	public void onFailure2(String msg) {
		super.onFailure2(msg);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored for the classes callback, which posts its UI work through this activity.
		activity = getActivity();
		
	}
	
}
