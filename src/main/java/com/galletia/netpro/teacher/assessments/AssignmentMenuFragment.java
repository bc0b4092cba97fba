/*
 * Shows the assignment menu's three rows and forwards each tap to the hosting activity, which must
 * implement FragmentInteractionListener. The fragment passes along the tapped view itself, and the
 * host tells the rows apart by that view.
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

public class AssignmentMenuFragment extends Fragment implements View.OnClickListener {


    RelativeLayout manageRow;
    RelativeLayout manageAssignmentsRow;
    RelativeLayout verifyRow;

    private FragmentInteractionListener listener;


    /**
     * Finds the three rows in fragment_assigment_menu and makes this fragment the click listener
     * for each.
     */
    private void initViews(final View v) {
        manageRow = (RelativeLayout) v.findViewById(R.id.rel_back_assign_menu);
        manageAssignmentsRow = (RelativeLayout) v.findViewById(R.id.rel_manage_assignments);
        verifyRow = (RelativeLayout) v.findViewById(R.id.rel_verify_assignments);
        manageRow.setOnClickListener(this);
        manageAssignmentsRow.setOnClickListener(this);
        verifyRow.setOnClickListener(this);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_assigment_menu, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Throws a RuntimeException if the host does not implement the listener, so onClick can use
     * the listener without checking its type.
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
     * Clears the host reference, so taps that arrive after detaching are dropped in onClick.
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
