/*
 * Hosts two tabs for one assessment, whose name and id come from the launching intent: a list of
 * its categories and a form to add one. Each tab selection replaces the container with a new
 * fragment built from assessmentId. When the add fragment reports through onAdded, the first tab
 * is selected, so a new list fragment is shown.
 */
package com.galletia.netpro.teacher.activities;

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
import com.galletia.netpro.teacher.assessments.AddCategoryFragment;
import com.galletia.netpro.teacher.assessments.AllCategoriesFragment;

public class CategoryActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, AddCategoryFragment.OnCategoryAddedListener {
    private TabLayout tabLayout;
    private String toolbarTitle = "", assessmentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_term);
        toolbarTitle = getIntent().getStringExtra("assessmentName");
        assessmentId = getIntent().getStringExtra("assessmentId");
        setupToolbar();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        setupTabs();

    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment was in tab_container, so switching tabs always shows a
        // new instance rather than restoring the previous one.
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        populateTabs();
    }

    private void populateTabs() {
        // Custom tab views are set by position, with 0 for the list and 1 for the add form. These
        // positions must match the ones tested in onTabSelected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight tabText = (RubikLight) tabView.findViewById(R.id.tv_tabs);
            FontAwesome tabIcon = (FontAwesome) tabView.findViewById(R.id.fa_tabs);
            if (i == 0) {
                tabIcon.setText(getResources().getString(R.string.fa_list));
                tabText.setText("All Categories");
            } else if (i == 1) {
                tabIcon.setText(getResources().getString(R.string.fa_plus));
                tabText.setText("Add Category");
            }
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        // The listener is attached after the tabs exist, so the first fragment is shown by calling
        // onTabSelected directly.
        tabLayout.addOnTabSelectedListener(this);
        onTabSelected(tabLayout.getTabAt(0));
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(toolbarTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment f = null;
        if (tab.getPosition() == 0) {
            f = AllCategoriesFragment.newInstance(assessmentId);
        } else if (tab.getPosition() == 1) {
            f = AddCategoryFragment.newInstance(assessmentId);
        }

        showFragment(f);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting a tab does nothing, so the current fragment and its state are kept.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onAdded() {
        // Called through AddCategoryFragment.OnCategoryAddedListener. Selecting tab 0 while tab 1
        // is current fires onTabSelected, which shows a new AllCategoriesFragment.
        tabLayout.getTabAt(0).select();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
