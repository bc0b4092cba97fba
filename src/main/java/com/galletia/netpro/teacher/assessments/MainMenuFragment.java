/*
 * Shows the teacher's main menu as six clickable cards and passes every card click, as the tapped
 * View, to the host activity's FragmentInteractionListener. onAttach requires the host to
 * implement that listener, and onDetach drops it, so clicks after detaching are ignored.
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

public class MainMenuFragment extends Fragment implements View.OnClickListener
{
    RelativeLayout progressCard, ptmCard, dashCard, attendanceCard, assignCard, homeworkCard;
    private String firstArg;
    private String secondArg;
    private FragmentInteractionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_main_menu_teacher, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement the listener fails at once with a RuntimeException, not
        // later on the first click.
        if (context instanceof FragmentInteractionListener)
        {
            listener = (FragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The two strings are read only when arguments were supplied; otherwise both stay null.
        if (getArguments() != null)
        {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    private void bindViews(View v)
    {
        progressCard=v.findViewById(R.id.rel_progress);
        ptmCard=v.findViewById(R.id.rel_ptm);
        dashCard=v.findViewById(R.id.rel_dash);
        attendanceCard=v.findViewById(R.id.rel_attendance);
        assignCard=v.findViewById(R.id.rel_assign);
        homeworkCard=v.findViewById(R.id.rel_homework);

        progressCard.setOnClickListener(this);
        ptmCard.setOnClickListener(this);
        dashCard.setOnClickListener(this);
        attendanceCard.setOnClickListener(this);
        assignCard.setOnClickListener(this);
        homeworkCard.setOnClickListener(this);

    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing the reference keeps a detached fragment from calling into the old activity.
        this.listener = null;
    }

    @Override
    public void onClick(View v)
    {
        // The tapped card itself is forwarded, so the listener tells the cards apart by their view
        // or id.
        if (listener != null)
        {
            listener.onFragmentInteraction(v);
        }
    }

}
