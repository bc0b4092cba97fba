/*
 * Shows fee reports under three tabs (grade-wise, term-wise and student-wise), each backed by its
 * own fragment placed in one shared container. Selecting a tab builds a new fragment for that
 * position and replaces whatever is in the container. The first tab's report is shown directly at
 * startup.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.schooladmin.fragments.ClassWiseFeeFragment;
import com.galletia.netpro.schooladmin.fragments.StudentwiseFeeFragment;
import com.galletia.netpro.schooladmin.fragments.TermwiseFeeFragment;

public class FeesReportsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private String TAG = FeesReportsActivity.class.getSimpleName();

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace drops the previous tab's fragment, and each selection makes a new instance, so
        // no fragment state carries over between tab switches.
        fragmentManager.beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);

        tabLayout = findViewById(R.id.tablayout);

        setupToolbar();
        setupTabs();
    }

    private void setupToolbar() {
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle("Fee Reports");
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The order here must match the positions tested in onTabSelected: 0 is grade-wise, 1 is
     * term-wise and 2 is student-wise.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Grade-Wise"));
        tabLayout.addTab(tabLayout.newTab().setText("Term-Wise"));
        tabLayout.addTab(tabLayout.newTab().setText("Student-Wise"));

        tabLayout.addOnTabSelectedListener(this);

        // show the first tab's report initially
        onTabSelected(tabLayout.getTabAt(0));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the three positions added in setupTabs are mapped to a fragment.
        Fragment selectedTab = null;
        if (tab.getPosition() == 0) {
            selectedTab = new ClassWiseFeeFragment();
        } else if (tab.getPosition() == 1) {
            selectedTab = new TermwiseFeeFragment();
        } else if (tab.getPosition() == 2) {
            selectedTab = new StudentwiseFeeFragment();
        }

        showFragment(selectedTab);
    }

    /**
     * Unselect and reselect do nothing, so tapping the current tab again keeps its fragment
     * instead of building a new one.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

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
}
