/*
 * Shows the subcategories of one category in two tabs, a list and an add form, using the category
 * id and name passed in the starting intent. Each tab selection puts a new fragment, built from
 * the category id, into tab_container. When the add fragment reports a new entry through onAdded,
 * the activity returns to the list tab.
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
import com.galletia.netpro.teacher.assessments.AddSubCategoryFragment;
import com.galletia.netpro.teacher.assessments.AllSubCategoriesFragment;

public class SubCategoryActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, AddSubCategoryFragment.OnSubCategoryAddedListener {

    private TabLayout tabLayout;
    /**
     * Both are set from intent extras in onCreate and are used for the toolbar title and for both
     * fragments.
     */
    private String categoryName = "";
    private String categoryId = "";

    private void showFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();

    }

    private void setupTabs() {

        // Exactly two tabs are added, matching the two cases handled in addTabViews and
        // onTabSelected.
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
                tabTitle = "All SubCategories";
                tabText.setText(tabTitle);

            } else if (i == 1) {

                tabIcon.setText(getResources().getString(R.string.fa_plus));
                tabTitle = "Add SubCategory";
                tabText.setText(tabTitle);

            }

            tabLayout.getTabAt(i).setCustomView(customTab);

        }

        // Attached after the tabs exist, so the first tab's initial selection does not call it;
        // the next line shows the list directly.
        tabLayout.addOnTabSelectedListener(this);

        onTabSelected(tabLayout.getTabAt(0));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the report term layout, which supplies the tablayout and tab_container ids used
        // below.
        setContentView(R.layout.activity_report_term);
        // Both extras are read before setupToolbar and setupTabs, because the title and the first
        // fragment built there need them.
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        setupToolbar();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        setupTabs();
    }

    private void setupToolbar() {

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(categoryName);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tabLayoutTab) {

        Fragment fragment = null;

        int position = tabLayoutTab.getPosition();
        // Both fragments get the same category id, so the list and the add form work on one
        // category.
        if (position == 0) {
            fragment = AllSubCategoriesFragment.newInstance(categoryId);

        } else if (position == 1) {
            fragment = AddSubCategoryFragment.newInstance(categoryId);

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

        // Selecting tab 0 runs onTabSelected and replaces the add form with a new list fragment
        // for the same category.
        tabLayout.getTabAt(0).select();

    }
}
