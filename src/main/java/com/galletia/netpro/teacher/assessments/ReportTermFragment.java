/*
 * Shows two icon tabs over a shared container: the list tab loads AllTermsFragment and the plus
 * tab loads AddTermFragment. Tabs and their FontAwesome custom views are built while the view is
 * inflated, and the first tab's fragment is shown right away. Attaching requires a host that
 * implements FragmentInteractionListener.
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

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.FragmentInteractionListener;
import com.galletia.netpro.common.views.FontAwesome;

public class ReportTermFragment extends Fragment implements TabLayout.OnTabSelectedListener {
	
	
	private Context context;
	private FragmentInteractionListener listener;
	
	android.support.design.widget.TabLayout tabLayout;
	
	private Activity activity;
	
	private void initTabs() {
		
		// Two tabs only, matching the two positions handled in onTabSelected.
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		
		addTabIcons();
		tabLayout.addOnTabSelectedListener(this);
		// The first tab is already selected before the listener is added, so it is passed in by
		// hand to load its fragment.
		onTabSelected(tabLayout.getTabAt(0));
	}
	
	private void bindViews(View view) {
		
		tabLayout = view.findViewById(R.id.tablayout);
		initTabs();
	}
	
	private void addTabIcons() {
		
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			// Each tab view is inflated without a parent and given its glyph by index before being
			// set as the tab's custom view.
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
		
		// Each call swaps the container's current child for the new fragment.
		q()
				.beginTransaction()
				.replace(R.id.tab_container, f)
				.commit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_report_term, container, false);
		bindViews(view);
		
		return view;
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for addTabIcons, which runs during onCreateView after attach.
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
		
		// Each selection builds a fresh fragment, so a tab's earlier state is not kept when
		// switching back.
		if (tab.getPosition() == 0) {
			fragment = new AllTermsFragment();
		}
		else if (tab.getPosition() == 1) {
			fragment = new AddTermFragment();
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
