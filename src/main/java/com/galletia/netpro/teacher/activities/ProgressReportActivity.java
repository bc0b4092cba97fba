/*
 * A menu screen with four tiles, each opening a different progress-report activity. onCreate
 * registers this activity as the click listener for all four, and onClick picks the target class
 * by comparing the clicked view with each tile.
 */
package com.galletia.netpro.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;

public class ProgressReportActivity extends BaseActivity implements View.OnClickListener
{

    RelativeLayout progressDetailsButton;
    RelativeLayout reportSettingsButton;
    RelativeLayout reportTermButton;
    RelativeLayout subjectWiseButton;


    /**
     * Starts the given activity with no extras attached.
     */
    private void openActivity(Class<?> activityClass)
    {
        Intent i=new Intent(this,activityClass);
        startActivity(i);
    }

    @Override
    public void onClick(View v)
    {

        // Any view other than the four tiles returns before a launch, so openActivity never
        // receives null.
        Class<?> activityClass=null;
        if(v==progressDetailsButton)
            activityClass=ProgressDetailsActivity.class;
        else if(v==reportSettingsButton)
            activityClass=ProgressReportSettingsActivity.class;
        else if(v==reportTermButton)
            activityClass=ReportTermActivity.class;
        else if(v==subjectWiseButton)
            activityClass=SubjectWiseActivity.class;
        else
            return;

        openActivity(activityClass);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);
        progressDetailsButton = (RelativeLayout) findViewById(R.id.rel_progress_details);
        reportSettingsButton = (RelativeLayout) findViewById(R.id.rel_progress_report_setting);
        reportTermButton = (RelativeLayout) findViewById(R.id.rel_report_term);
        subjectWiseButton = (RelativeLayout) findViewById(R.id.rel_subjectwise);
        // The listeners are attached after all four views are found, so the comparisons in onClick
        // see assigned fields.
        progressDetailsButton.setOnClickListener(this);
        reportSettingsButton.setOnClickListener(this);
        reportTermButton.setOnClickListener(this);
        subjectWiseButton.setOnClickListener(this);

    }
}
