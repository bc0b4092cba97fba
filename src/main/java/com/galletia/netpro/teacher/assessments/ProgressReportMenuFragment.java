/*
 * Shows a menu of five buttons and forwards every click, as the clicked view, to the host
 * activity's FragmentInteractionListener, which decides what each button opens. The host must
 * implement that interface or attaching fails.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.FragmentInteractionListener;

public class ProgressReportMenuFragment extends Fragment implements View.OnClickListener {
	
	
	private FragmentInteractionListener listener;
	RelativeLayout progressMenuButton, progressDetailsButton, progressSettingButton, reportTermButton, subjectWiseButton;
	
	
	private void bindViews(View view) {
		progressMenuButton = (RelativeLayout) view.findViewById(R.id.rel_back_progress_menu);
		progressDetailsButton = (RelativeLayout) view.findViewById(R.id.rel_progress_details);
		progressSettingButton = (RelativeLayout) view.findViewById(R.id.rel_progress_report_setting);
		subjectWiseButton = (RelativeLayout) view.findViewById(R.id.rel_subjectwise);
		reportTermButton = (RelativeLayout) view.findViewById(R.id.rel_report_term);
		
		// All five buttons share this fragment's onClick, so the host tells them apart only by the
		// view passed along.
		progressMenuButton.setOnClickListener(this);
		progressDetailsButton.setOnClickListener(this);
		progressSettingButton.setOnClickListener(this);
		subjectWiseButton.setOnClickListener(this);
		reportTermButton.setOnClickListener(this);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_progress_report_menu, container, false);
		bindViews(view);
		return view;
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement FragmentInteractionListener makes attaching throw at
		// once, before any view is created.
		if (context instanceof FragmentInteractionListener) {
			listener = (FragmentInteractionListener) context;
		}
		else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that the detached fragment holds no reference to its former activity.
		listener = null;
	}
	
	@Override
	public void onClick(View view) {
		// Guards clicks arriving after onDetach() has cleared the listener.
		if (listener != null) {
			listener.onFragmentInteraction(view);
		}
	}
}
