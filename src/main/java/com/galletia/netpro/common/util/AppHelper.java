/*
 * Groups helpers for common app tasks. Most turn lists of server models into lists of labels or
 * ids, one entry per item in list order, so a name list and an id list built from the same input
 * line up by position. Others start OkHttp form bodies with the session's school, running year,
 * user type and user id, reformat dates, check strings, JSON and connectivity, hide the soft
 * keyboard and load a font. A lazily created singleton holds the one piece of state, the progress
 * dialog, so showing and dismissing must go through getInstance and in that order. Many one-line
 * aliases forward to the same few bodies, so editing one body changes every name that calls it.
 */
package com.galletia.netpro.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galletia.netpro.schooladmin.models.DepartmentList;
import com.galletia.netpro.schooladmin.models.RoleListResponse;
import com.galletia.netpro.schooladmin.models.TypeList;
import com.galletia.netpro.teacher.models.AssessmentsResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.HomeworkTypesResponse;
import com.galletia.netpro.teacher.models.SectionResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;
import com.galletia.netpro.teacher.models.TeacherResponse;
import com.galletia.netpro.teacher.models.TermsResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {
    /**
     * Set on the first getInstance call and then kept in this static field.
     */
    private static AppHelper instance;
    /**
     * The dialog most recently created by showProgress or showProgressWithMessage. It is null
     * until one of them runs, and each call replaces it.
     */
    ProgressDialog progressDialog;

    private AppHelper() {

    }

    /**
     * Multiplies dp by the screen density and truncates toward zero. For example, 10 dp at density
     * 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float)dp * density);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Parses dateValue with formatFrom and renders it with formatTo, both in the default locale
     * and time zone. For example, a value in yyyy-MM-dd shape rendered with dd/MM/yyyy moves the
     * day to the front. Text that fails to parse returns null, so callers must check for it. An
     * invalid pattern string throws IllegalArgumentException, which this method does not catch.
     */
    public static String formatDate(String dateValue, String formatFrom, String formatTo) {
        SimpleDateFormat fromFormat = new SimpleDateFormat(formatFrom);
        SimpleDateFormat toFormat = new SimpleDateFormat(formatTo);

        Date date;
        try {
            date = fromFormat.parse(dateValue);
            return toFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the sections of the first class whose id equals classId, ignoring case. With no
     * match it returns a new empty list. classId must be non-null because equalsIgnoreCase is
     * called on it.
     */
    public static ArrayList<ClassesResponse.ClassInfo.SectionInfo> findSubItems(String classId, ClassesResponse response) {
        ArrayList<ClassesResponse.ClassInfo.SectionInfo> subItems = new ArrayList<>();
        for (ClassesResponse.ClassInfo item : response.getClasses()) {
            if (classId.equalsIgnoreCase(item.getClassId())) {
                subItems = item.getSections();
                break;
            }
        }
        return subItems;
    }

    /**
     * Collects each class's getName value in list order; getClassNames forwards here.
     */
    public static ArrayList<String> getClassIds(ArrayList<ClassesResponse.ClassInfo> classes) {
        ArrayList<String> classIds = new ArrayList<>();
        for (ClassesResponse.ClassInfo item : classes) {
            classIds.add(item.getName());
        }
        return classIds;
    }

    /**
     * Returns a new builder preloaded with four session fields. Callers add their own fields and
     * call build, and because each call starts fresh, requests never share added fields.
     */
    public static FormBody.Builder getSessionParams(SessionManager sessionManager) {
        return new FormBody.Builder()
                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId());
    }

    // Other names the callers use for getSessionParams and for the helpers below.
    public static FormBody.Builder getRequestBuilder(SessionManager s) { return getSessionParams(s); }
    /**
     * These forwarders all return getSessionParams, so every name yields the same four preset
     * fields.
     */
    public static FormBody.Builder createFormBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder getFormBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder newFormBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder createRequestBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder newRequestBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder withSession(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder formBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder buildParams(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder addSessionParams(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder buildRequest(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder newRequest(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder paramsBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder baseFormBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder buildRequestParams(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder getSessionFormBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder commonParams(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder createParams(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder getSessionBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder buildCommonParams(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder buildForm(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder createBaseFormBuilder(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder getCommonParams(SessionManager s) { return getSessionParams(s); }
    public static FormBody.Builder sessionParams(SessionManager s) { return getSessionParams(s); }
    /**
     * The forwarders below keep each target's body as is. For example, getClassNames returns the
     * getName values that getClassIds returns, and getAssessmentIds returns getYear values through
     * getTermYears.
     */
    public static ArrayList<String> getClassNames(ArrayList<ClassesResponse.ClassInfo> c) { return getClassIds(c); }
    public static ArrayList<String> getAssessmentNames(ArrayList<AssessmentsResponse.AssessmentHeading> h) { return getTermNames(h); }
    public static ArrayList<String> getAssessmentIds(ArrayList<AssessmentsResponse.AssessmentHeading> h) { return getTermYears(h); }
    /**
     * Forwards to getNames, so the list holds each record's getName value.
     */
    public static ArrayList<String> getTermIds(ArrayList<TermsResponse.SubjectRecord> r) { return getNames(r); }
    public static ArrayList<String> getStudentNames(ArrayList<StudentsResponse.Student> s) { return getFullNames(s); }
    public static ArrayList<String> getStudentIds(ArrayList<StudentsResponse.Student> s) { return getIdentifiers(s); }
    /**
     * The two keyboard forwarders differ in flags: hideKeyboard passes 0 through hideSoftKeyboard,
     * while beforeRequest passes HIDE_NOT_ALWAYS through forceHideSoftKeyboard.
     */
    public static void hideKeyboard(Context context) { hideSoftKeyboard(context); }
    public static void beforeRequest(Context context) { forceHideSoftKeyboard(context); }
    /**
     * Counts the literal text "null" as empty, the same as null or "".
     */
    public static boolean isEmpty(String value) { return isEmptyOrNull(value); }

    /**
     * False for null or empty text. Otherwise the whole text must match Android's EMAIL_ADDRESS
     * pattern, so text that only contains an address fails.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * True for null, for "", and for the four-letter text "null". Whitespace such as " " counts as
     * not empty.
     */
    public static boolean isEmptyOrNull(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals(value, "null") || TextUtils.equals(value, null);
    }

    /**
     * Pattern.quote makes what match literally, so "." or "*" are not regex operators; for
     * example, "Grade 5.A" contains "5.a". An empty what returns true, and a null argument throws.
     */
    public static boolean containsIgnoreCase(String src, String what) {
        Pattern pattern = Pattern.compile(Pattern.quote(what), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(src);
        return matcher.find();
    }

    /**
     * Bolds the string from index 0 to its end.
     */
    public static CharSequence boldText(String value) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        // The span is kept; joining the result with + still drops it, TextUtils.concat keeps it.
        spannableStringBuilder.setSpan(bold, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Collects getClassId values in list order, pairing by position with the getClassIds names for
     * the same list.
     */
    public static ArrayList<String> getIds(ArrayList<ClassesResponse.ClassInfo> classes) {
        ArrayList<String> classIds = new ArrayList<>();
        for (ClassesResponse.ClassInfo item : classes) {
            classIds.add(item.getClassId());
        }
        return classIds;
    }

    /**
     * Collects each section's getName value. getUserNames gives the matching section ids at the
     * same positions.
     */
    public static ArrayList<String> getUserTypes(ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections) {
        ArrayList<String> includeItems = new ArrayList<>();
        for (ClassesResponse.ClassInfo.SectionInfo sectionInfo : sections) {
            includeItems.add(sectionInfo.getName());
        }
        return includeItems;
    }

    /**
     * Tries the text as a JSON object, then as a JSON array. A bare number or quoted string parses
     * as neither, so the method returns false.
     */
    public static boolean isJsonValid(String jsonInString) {
        try {
            new JSONObject(jsonInString);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(jsonInString);
                return true;
            } catch (JSONException e1) {
                return false;
            }
        }
    }


    /**
     * Collects each section's getSectionId value in list order.
     */
    public static ArrayList<String> getUserNames(ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections) {
        ArrayList<String> includeItems = new ArrayList<>();
        for (ClassesResponse.ClassInfo.SectionInfo sectionInfo : sections) {
            includeItems.add(sectionInfo.getSectionId());
        }
        return includeItems;
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. With no focused view
     * nothing happens. Flag 0 asks to hide the keyboard whichever way it was shown.
     */
    public static void hideSoftKeyboard(Context context) {
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Collects each subject record's getDescription value in list order.
     */
    public static ArrayList<String> getDescriptions(ArrayList<TermsResponse.SubjectRecord> subjectRecords) {
        ArrayList<String> descriptions = new ArrayList<>();
        for (TermsResponse.SubjectRecord item : subjectRecords) {
            descriptions.add(item.getDescription());
        }
        return descriptions;
    }

    /**
     * Unlike hideSoftKeyboard, passes HIDE_NOT_ALWAYS, so a keyboard shown with SHOW_FORCED stays
     * up. The Activity cast and focus rule are the same.
     */
    public static void forceHideSoftKeyboard(Context context) {
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each call replaces the tracked dialog; one still showing from an earlier call is closed first,
     * so it is not left on screen. It shows only while the activity is not finishing.
     */
    public void showProgress(Context context) {
        // Runs before progressDialog is reassigned; afterward the earlier dialog's reference is
        // gone and it could no longer be dismissed here.
        dismissEarlierProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // When the activity is finishing the dialog is not shown, but it is still stored, so a
        // later dismissProgress finds it not showing and does nothing.
        if (!((Activity) context).isFinishing()) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * Follows the same steps as showProgress, with the caller's text in place of "Loading...". The
     * context must be an Activity.
     */
    public void showProgressWithMessage(Context context, String message) {
        dismissEarlierProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        if (!((Activity) context).isFinishing()) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * The null check lets the first show call run before any dialog exists.
     */
    private void dismissEarlierProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Needs an earlier show call on this instance: before one, progressDialog is null and
     * isShowing throws NullPointerException. Once the dialog is gone, repeat calls do nothing.
     */
    public void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Reports only whether the active network is connected, not whether any server answers. No
     * active network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Collects each subject record's getName value in list order; getTermIds forwards here.
     */
    public static ArrayList<String> getNames(ArrayList<TermsResponse.SubjectRecord> subjectRecords) {
        ArrayList<String> names = new ArrayList<>();
        for (TermsResponse.SubjectRecord item : subjectRecords) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Collects heading names, aligned by position with getTermYears for the same list.
     */
    public static ArrayList<String> getTermNames(ArrayList<AssessmentsResponse.AssessmentHeading> headings) {
        ArrayList<String> terms = new ArrayList<>();
        for (AssessmentsResponse.AssessmentHeading item : headings) {
            terms.add(item.getName());
        }
        return terms;
    }

    /**
     * Collects each heading's getYear value; getAssessmentIds forwards here.
     */
    public static ArrayList<String> getTermYears(ArrayList<AssessmentsResponse.AssessmentHeading> headings) {
        ArrayList<String> years = new ArrayList<>();
        for (AssessmentsResponse.AssessmentHeading item : headings) {
            years.add(item.getYear());
        }
        return years;
    }

    /**
     * Joins first, middle and last names with single spaces, skipping any part that isEmptyOrNull
     * rejects. For example, first "A", middle "null" and last "C" yield "A C". A student with all
     * three missing still adds "", so positions stay aligned with getIdentifiers.
     */
    public static ArrayList<String> getFullNames(ArrayList<StudentsResponse.Student> students) {
        ArrayList<String> names = new ArrayList<>();
        for (StudentsResponse.Student student : students) {
            String name = "";
            if (!isEmptyOrNull(student.getFirstName())) {
                name = student.getFirstName();
            }

            if (!isEmptyOrNull(student.getMiddleName())) {
                // name is still empty only when the first name was skipped, so this branch avoids
                // a leading space.
                if (TextUtils.isEmpty(name)) {
                    name = student.getMiddleName();
                } else {
                    name += " " + student.getMiddleName();
                }
            }

            if (!isEmptyOrNull(student.getLastName())) {
                if (TextUtils.isEmpty(name)) {
                    name = student.getLastName();
                } else {
                    name += " " + student.getLastName();
                }
            }
            names.add(name);
        }

        return names;
    }

    /**
     * Collects each student's getStudentId value in list order; getStudentIds forwards here.
     */
    public static ArrayList<String> getIdentifiers(ArrayList<StudentsResponse.Student> students) {
        ArrayList<String> identifiers = new ArrayList<>();
        for (StudentsResponse.Student item : students) {
            identifiers.add(item.getStudentId());
        }
        return identifiers;
    }

    /**
     * Names and ids of the same section list line up by position.
     */
    public static ArrayList<String> getSectionNames(ArrayList<SectionResponse.SectionRecord> sections) {
        ArrayList<String> names = new ArrayList<>();
        for (SectionResponse.SectionRecord item : sections) {
            names.add(item.getName());
        }
        return names;
    }

    public static ArrayList<String> getSectionIds(ArrayList<SectionResponse.SectionRecord> sections) {
        ArrayList<String> ids = new ArrayList<>();
        for (SectionResponse.SectionRecord item : sections) {
            ids.add(item.getSectionId());
        }
        return ids;
    }

    /**
     * Names and ids of the same teacher list line up by position.
     */
    public static ArrayList<String> getTeacherNames(ArrayList<TeacherResponse.TeacherRecord> teachers) {
        ArrayList<String> names = new ArrayList<>();
        for (TeacherResponse.TeacherRecord item : teachers) {
            names.add(item.getName());
        }
        return names;
    }

    public static ArrayList<String> getTeacherIds(ArrayList<TeacherResponse.TeacherRecord> teachers) {
        ArrayList<String> names = new ArrayList<>();
        for (TeacherResponse.TeacherRecord item : teachers) {
            names.add(item.getTeacherId());
        }
        return names;
    }

    /**
     * Reads homework types, pairing getName here with getId in getEventIds by position.
     */
    public static ArrayList<String> getEventNames(ArrayList<HomeworkTypesResponse.HomeworkType> types) {
        ArrayList<String> names = new ArrayList<>();
        for (HomeworkTypesResponse.HomeworkType item : types) {
            names.add(item.getName());
        }
        return names;
    }

    public static ArrayList<String> getEventIds(ArrayList<HomeworkTypesResponse.HomeworkType> types) {
        ArrayList<String> ids = new ArrayList<>();
        for (HomeworkTypesResponse.HomeworkType item : types) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Reads departments, pairing getName here with getId in getStaffIds by position.
     */
    public static ArrayList<String> getStaffNames(ArrayList<DepartmentList.Department> departments) {
        ArrayList<String> names = new ArrayList<>();
        for (DepartmentList.Department department : departments) {
            names.add(department.getName());
        }
        return names;
    }

    public static ArrayList<String> getStaffIds(ArrayList<DepartmentList.Department> departments) {
        ArrayList<String> names = new ArrayList<>();
        for (DepartmentList.Department department : departments) {
            names.add(department.getId());
        }
        return names;
    }

    /**
     * Returns a wildcard Collection so the result can go straight into addAll on a List of String.
     * It pairs by position with getCourseIds.
     */
    public static Collection<? extends String> getCourseNames(ArrayList<RoleListResponse.Role> roles) {
        ArrayList<String> names = new ArrayList<>();
        for (RoleListResponse.Role role : roles) {
            names.add(role.getName());
        }
        return names;
    }

    public static Collection<? extends String> getCourseIds(ArrayList<RoleListResponse.Role> roles) {
        ArrayList<String> ids = new ArrayList<>();
        for (RoleListResponse.Role role : roles) {
            ids.add(role.getId());
        }
        return ids;
    }

    /**
     * Reads type options, pairing getName here with getId in getGradeIds by position.
     */
    public static Collection<? extends String> getGradeNames(ArrayList<TypeList.TypeOption> typeOptions) {
        ArrayList<String> names = new ArrayList<>();
        for (TypeList.TypeOption typeOption : typeOptions) {
            names.add(typeOption.getName());
        }
        return names;
    }

    public static Collection<? extends String> getGradeIds(ArrayList<TypeList.TypeOption> typeOptions) {
        ArrayList<String> names = new ArrayList<>();
        for (TypeList.TypeOption typeOption : typeOptions) {
            names.add(typeOption.getId());
        }
        return names;
    }

    /**
     * Creates a new Typeface from the assets folder on every call. If the file is not in assets,
     * createFromAsset throws.
     */
    public Typeface getAppTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Rubik-Light.ttf");
    }
}
