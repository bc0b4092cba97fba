/*
 * Shows the attendance menu's three rows and passes each tapped row view to the hosting activity
 * through FragmentInteractionListener. The host must implement that interface before attaching,
 * and it decides what each row does.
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

public class AttendanceMenuFragment extends Fragment implements View.OnClickListener {


    RelativeLayout manageRow;
    RelativeLayout manageAttendanceRow;

    RelativeLayout reportRow;
    private FragmentInteractionListener listener;


    /**
     * Finds the three rows in fragment_attendance_menu and registers this fragment as the click
     * listener for each.
     */
    private void initViews(final View v) {
        manageRow = (RelativeLayout) v.findViewById(R.id.rel_back_attendance_menu);
        manageAttendanceRow = (RelativeLayout) v.findViewById(R.id.rel_manage_attendance);
        reportRow = (RelativeLayout) v.findViewById(R.id.rel_attendance_report);
        manageRow.setOnClickListener(this);
        manageAttendanceRow.setOnClickListener(this);
        reportRow.setOnClickListener(this);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance_menu, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Throws a RuntimeException if the host lacks the listener interface, so onClick never needs a
     * cast or type check.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Drops the host reference; any later taps find the listener null and do nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {

        if (listener != null) {
            listener.onFragmentInteraction(view);
        }
    }
}
