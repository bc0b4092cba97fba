/*
 * Hosts four tabs that each show an AllotProductFragment for the same product; the tabs differ
 * only in the audience key passed to the fragment. The product id comes from the launching intent,
 * and each tab event swaps a new fragment into tab_container. When a fragment reports success
 * through onAllotSuccess, the activity returns RESULT_OK to its caller and closes.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.schooladmin.fragments.AllotProductFragment;

public class AllotProductActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, AllotProductFragment.OnAllotListener {
    TabLayout tabLayout;
    LinearLayout linParent;
    LinearLayout linChild;
    FrameLayout tabContainer;

    /**
     * Overwritten in onCreate by the "productId" intent extra, which is null if the extra is
     * absent.
     */
    private String productId = "";
    private String TAG = "AllotProductDialog";

    /**
     * Replaces whatever is in tab_container, so only one fragment is attached at a time.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_container, fragment)
                .commit();
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Grade"));
        tabLayout.addTab(tabLayout.newTab().setText("Teacher"));
        tabLayout.addTab(tabLayout.newTab().setText("Non-Teaching"));
        tabLayout.addTab(tabLayout.newTab().setText("Other"));
        tabLayout.addOnTabSelectedListener(this);
        // Calls this activity's own onTabSelected handler directly, so the first tab's fragment appears at
        // startup without waiting for a tab event.
        onTabSelected(tabLayout.getTabAt(0));
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Allot Product");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new fragment is built on every call, so each tab switch starts fresh. The keys
        // "class", "teacher", "non_teaching" and "other" follow the order in which setupTabs adds
        // the tabs. An unmatched value leaves fragment null, and that null is still passed to
        // showFragment.
        Fragment fragment = null;
        if (tab.getPosition() == 0) {
            fragment = AllotProductFragment.newInstance(productId, "class");
        } else if (tab.getPosition() == 1) {
            fragment = AllotProductFragment.newInstance(productId, "teacher");
        } else if (tab.getPosition() == 2) {
            fragment = AllotProductFragment.newInstance(productId, "non_teaching");
        } else if (tab.getPosition() == 3) {
            fragment = AllotProductFragment.newInstance(productId, "other");
        }
        showFragment(fragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onAllotSuccess() {
        // setResult must come before finish, so that the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);

        // This must be read before setupTabs, because setupTabs creates the first fragment using
        // productId.
        productId = getIntent().getStringExtra("productId");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        linParent = (LinearLayout) findViewById(R.id.lin_parent);
        linChild = (LinearLayout) findViewById(R.id.lin_child);
        tabContainer = (FrameLayout) findViewById(R.id.tab_container);
        setupToolbar();
        setupTabs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
