/*
 * Shows report terms in two tabs, one listing all terms and one holding a form to add a term, and
 * swaps a fragment into tab_container on each tab selection. onCreate builds the tabs once. When
 * the add fragment reports a new term through onAdded, the activity switches back to the list tab.
 */
package com.galletia.netpro.teacher.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.assessments.AddTermFragment;
import com.galletia.netpro.teacher.assessments.AllTermsFragment;

public class ReportTermActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, AddTermFragment.OnTermAddedListener {

    private TabLayout tabLayout;

    private void showFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();

    }

    /**
     * Needs tabLayout to have been found in onCreate. Exactly two tabs are added, matching the two
     * cases in addTabViews and onTabSelected.
     */
    private void setupTabs() {

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        addTabViews();

    }

    private void addTabViews() {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            String tabTitle = null;

            View customTab = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight tabText = (RubikLight) customTab.findViewById(R.id.tv_tabs);
            FontAwesome tabIcon = (FontAwesome) customTab.findViewById(R.id.fa_tabs);

            if (i == 0) {

                tabIcon.setText(getResources().getString(R.string.fa_list));
                tabTitle = "All Terms";
                tabText.setText(tabTitle);

            } else if (i == 1) {

                tabIcon.setText(getResources().getString(R.string.fa_plus));
                tabTitle = "Add Terms";
                tabText.setText(tabTitle);

            }

            tabLayout.getTabAt(i).setCustomView(customTab);

        }

        // The listener is registered after the tabs are added, so the first tab's initial
        // selection does not trigger it; the direct call below shows the term list on start.
        tabLayout.addOnTabSelectedListener(this);

        onTabSelected(tabLayout.getTabAt(0));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_term);
        setupToolbar();
        // Must be looked up after setContentView and before setupTabs, which uses the field
        // directly.
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        setupTabs();
    }

    private void setupToolbar() {

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Report Terms");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tabLayoutTab) {

        Fragment fragment = null;

        int position = tabLayoutTab.getPosition();
        // Each selection builds a fresh fragment instance, so returning to a tab replaces the
        // previous instance in the container.
        if (position == 0) {
            fragment = new AllTermsFragment();

        } else if (position == 1) {
            fragment = new AddTermFragment();

        } else {

            fragment = null;

        }

        showFragment(fragment);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabLayoutTab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tabLayoutTab) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAdded() {

        // Tab 1 is the one selected while adding, so selecting tab 0 goes through onTabSelected
        // and puts a new AllTermsFragment in place of the add form.
        tabLayout.getTabAt(0).select();

    }
}
