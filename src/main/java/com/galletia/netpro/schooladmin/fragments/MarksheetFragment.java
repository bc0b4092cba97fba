/*
 * Shows one marksheet entry's marks one subject group at a time, with a computed total row for
 * each subject. newInstance stores the entry in the arguments, and onCreateView reads it back.
 * bindViews then fills a spinner with a hint followed by each subject group's name. Choosing a
 * group appends a "Total Marks" row to each subject's exam list if none is there yet. It then
 * shows the subjects through MarksheetAdapter and hides the spinner.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.MarksheetAdapter;
import com.galletia.netpro.schooladmin.models.MarksheetResponse;
import com.galletia.netpro.schooladmin.models.MarksheetResponse.MarksheetEntry;
import com.galletia.netpro.schooladmin.models.MarksheetResponse.MarksheetEntry.SubjectGroup;
import com.galletia.netpro.schooladmin.models.MarksheetResponse.MarksheetEntry.SubjectGroup.SubjectMarks;
import com.galletia.netpro.schooladmin.models.MarksheetResponse.MarksheetEntry.SubjectGroup.SubjectMarks.ExamMark;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MarksheetFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    private Context context;
    private SessionManager userSession;
    LinearLayout spinnerLayout;
    LinearLayout listLayout;
    RubikLight emptyView;
    Spinner departmentSpinner;
    RubikLight departmentLabel;
    RecyclerView recyclerView;
    private String TAG = MarksheetFragment.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    DividerItemDecoration itemDecoration;
    MarksheetResponse.MarksheetEntry marksheet;
    private ArrayList<String> subjectGroupNames;
    private ArrayList<SubjectGroup> subjectGroups;
    private ArrayList<SubjectMarks> subjects;


    /**
     * The fragment needs to be created here, because bindViews reads the entry's subject groups.
     */
    public static MarksheetFragment newInstance(MarksheetEntry marksheet) {
        MarksheetFragment fragment = new MarksheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("marksheetData", marksheet);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses a HintArrayAdapter over the names built in bindViews and registers this fragment for
     * selections.
     */
    private void setupSpinner() {

        HintArrayAdapter dataAdapter = new HintArrayAdapter(context,
                R.layout.spinner_item, subjectGroupNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        departmentSpinner.setAdapter(dataAdapter);
        departmentSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Builds the spinner names with the hint at index 0 and then each group's name in order, so
     * the name at index i+1 belongs to subjectGroups index i. The layout's department label is
     * renamed to "Subject Group".
     */
    private void bindViews(View view) {
        departmentSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        listLayout = (LinearLayout) view.findViewById(R.id.lin_list);
        spinnerLayout = (LinearLayout) view.findViewById(R.id.lin_spinner);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        departmentLabel = (RubikLight) view.findViewById(R.id.lable_department);
        departmentLabel.setText("Subject Group");
        layoutManager = new LinearLayoutManager(context);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        // Nested scrolling is off so that an enclosing scrolling parent handles the scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(context);

        subjectGroupNames = new ArrayList<>();
        subjectGroupNames.add("Select Subject Group");
        subjectGroups = marksheet.getSubjectGroups();
        for (SubjectGroup subjectGroup : subjectGroups) {
            String subjectGroupName = subjectGroup.getSubjectGroup();
            subjectGroupNames.add(subjectGroupName);
        }
        setupSpinner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_employees_list, container, false);
        if (getArguments() != null) {
            marksheet = (MarksheetResponse.MarksheetEntry) getArguments().getSerializable("marksheetData");
        }
        bindViews(view);


        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select Subject Group" hint entry
        if (position > 0) {

            // Example: with groups "Science" and "Arts", position 2 selects subjectGroups.get(1).
            // These are the group's own lists, so the rows added below change the entry passed in.
            subjects = subjectGroups.get(position - 1).getSubjectTrans();
            for (int i = 0; i < subjects.size(); i++) {

                ArrayList<ExamMark> exams = subjects.get(i).getExams();
                // The exam lists are shared with the activity's marksheet, which each new fragment
                // for the tab gets again, so a list already ending with a total row is left as it is.
                if (!exams.isEmpty() && "Total Marks".equals(exams.get(exams.size() - 1).getExamName())) {
                    continue;
                }

                // The sum starts from zero, so a subject whose marks are all null or non-numeric
                // gets a total of "0".
                BigDecimal total = BigDecimal.ZERO;
                for (int k = 0; k < exams.size(); k++) {
                    ExamMark mark = exams.get(k);
                    // Null marks and non-numeric codes such as "AB" are skipped. Fractional
                    // marks such as "45.5" are added exactly.
                    if (mark.getMarks() != null) {
                        try {
                            total = total.add(new BigDecimal(mark.getMarks()));
                        } catch (NumberFormatException e) {
                            // Not a numeric mark, so it is not counted.
                        }
                    }

                }
                // Append a summary row holding the subject's total
                ExamMark totalMarks = new ExamMark();
                totalMarks.setExamName("Total Marks");
                // Example: "45.5", "30" and "AB" sum to 75.5 and show as "75.5". "40.0" and "20"
                // sum to 60.0, which stripTrailingZeros turns into 6E+1 and toPlainString prints
                // as "60".
                totalMarks.setMarks(total.stripTrailingZeros().toPlainString());
                // This changes the exam list in place, so it is done only once for each list.
                exams.add(totalMarks);



            }
            // A new adapter is built on each selection, over the subjects with their total rows.
            MarksheetAdapter adapter = new MarksheetAdapter(context, subjects);
            recyclerView.setAdapter(adapter);
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // Hiding the spinner layout means no other group can be picked from this view.
            spinnerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the selection leaves the shown list as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
