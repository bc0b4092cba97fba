/*
 * Hosts two icon tabs that swap child fragments in one container: the first tab shows
 * AllAssessmentsFragment, the second AddAssessmentFragment. The tabs are built when the view is
 * inflated, each gets a FontAwesome glyph as its custom view, and the first tab's content loads at
 * once. The host activity must implement FragmentInteractionListener.
 */
package com.galletia.netpro.teacher.assessments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.interfaces.FragmentInteractionListener;
import com.galletia.netpro.common.views.FontAwesome;

public class ProgressReportSettingFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
	
	
	private Context context;
	
	private FragmentInteractionListener listener;
	Spinner classSpinner;
	
	android.support.design.widget.TabLayout tabLayout;
	
	private Activity activity;
	
	private void initTabs() {
		
		// Exactly two tabs are added, so onTabSelected only ever sees positions 0 and 1.
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		
		addTabIcons();
		tabLayout.addOnTabSelectedListener(this);
		// The first added tab is selected as it is added, before the listener exists, so this call
		// is what loads the first child fragment.
		onTabSelected(tabLayout.getTabAt(0));
	}
	
	private void bindViews(View view) {
		classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
		tabLayout = view.findViewById(R.id.tablayout);
		initTabs();
		
	}
	
	private void addTabIcons() {
		
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			// Inflated from context with no parent; index 0 gets the list glyph and index 1 the
			// plus-circle glyph.
			FontAwesome tabOne = (FontAwesome) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
			if (i == 0) {
				tabOne.setText(context.getResources().getString(R.string.fa_list));
			}
			else if (i == 1) {
				tabOne.setText(context.getResources().getString(R.string.fa_plus_circle));
			}
			tabLayout.getTabAt(i).setCustomView(tabOne);
		}
		
	}
	
	private void showFragment(Fragment f) {
		
		// replace removes whatever child is in tab_container, so only one tab's fragment is shown
		// at a time.
		q()
				.beginTransaction()
				.replace(R.id.tab_container, f)
				.commit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_pr_setting, container, false);
		bindViews(view);
		
		return view;
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stored before views are built, since addTabIcons inflates and reads resources through
		// it.
		this.context = context;
		if (context instanceof FragmentInteractionListener) {
			listener = (FragmentInteractionListener) context;
		}
		else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		Fragment fragment = null;
		
		// A new child is created on each selection, so switching tabs rebuilds the fragment rather
		// than restoring the earlier instance.
		if (tab.getPosition() == 0) {
			fragment = new AllAssessmentsFragment();
		}
		else if (tab.getPosition() == 1) {
			fragment = new AddAssessmentFragment();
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
}
