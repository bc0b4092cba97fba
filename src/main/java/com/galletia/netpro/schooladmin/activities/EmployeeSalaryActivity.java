/*
 * Hosts two tabs for one employee's salary: a salary list and a form for adding a salary. onCreate
 * reads the employeeId extra and sets up the toolbar and the TabLayout. populateTabs gives each
 * tab its icon and title, then calls onTabSelected with the first tab so the list is shown at start. onTabSelected builds
 * a new fragment for the chosen position, passing employeeId, and showFragment hands it over
 * together with the tab_container id.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.fragments.AddSalaryFragment;
import com.galletia.netpro.schooladmin.fragments.SalaryListFragment;

public class EmployeeSalaryActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        AddSalaryFragment.OnSalaryAddedListener {

    private TabLayout tabLayout;

    String employeeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide the tablayout and tab_container ids used below.
        setContentView(R.layout.activity_report_term);

        employeeId = getIntent().getStringExtra("employeeId");

        setupToolbar();

        tabLayout = findViewById(R.id.tablayout);

        setupTabs();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.tab_container, fragment)
                .commit();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Employee Salary");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Exactly two tabs are added, and populateTabs and onTabSelected handle only positions 0 and 1.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        populateTabs();
    }

    private void populateTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets its own inflated custom_tabs view, with a FontAwesome icon and a title
            // chosen by its index.
            View v = LayoutInflater.from(EmployeeSalaryActivity.this).inflate(R.layout.custom_tabs, null);
            RubikLight tvTitle = (RubikLight) v.findViewById(R.id.tv_tabs);
            FontAwesome tvIcon = (FontAwesome) v.findViewById(R.id.fa_tabs);
            if (i == 0) {
                tvIcon.setText(getResources().getString(R.string.fa_list));
                tvTitle.setText("SalaryList");
            } else if (i == 1) {
                tvIcon.setText(getResources().getString(R.string.fa_plus));
                tvTitle.setText("Add Salary");
            }

            tabLayout.getTabAt(i).setCustomView(v);
        }

        tabLayout.addOnTabSelectedListener(EmployeeSalaryActivity.this);
        // Calls onTabSelected directly with the first tab, so the list fragment is shown before the user
        // selects anything.
        onTabSelected(tabLayout.getTabAt(0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = null;
        // Position 0 builds the list and position 1 builds the add form, both for the same
        // employeeId.
        if (tab.getPosition() == 0) {
            fragment = SalaryListFragment.newInstance(employeeId);
        } else if (tab.getPosition() == 1) {
            fragment = AddSalaryFragment.newInstance(employeeId);
        }

        this.showFragment(fragment);
    }

    /**
     * onTabUnselected and onTabReselected are left empty, so only onTabSelected reacts among the listener methods.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSalaryAdded() {
        tabLayout.getTabAt(0).select();
    }
}
