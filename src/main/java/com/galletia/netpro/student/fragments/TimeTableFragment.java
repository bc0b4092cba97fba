/*
 * Displays a list of routine periods in a RecyclerView, using the same layout as the homework
 * list. newInstance stores the periods in the argument Bundle under routinesList. onCreateView
 * reads them back, and setupViews fills the list through GradeRoutineAdapter or shows a No Data
 * message. The Context saved in onAttach, which runs before onCreateView, is what setupViews uses
 * for the layout manager and adapter.
 */
package com.galletia.netpro.student.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.DailyRoutine;
import com.galletia.netpro.student.adapters.GradeRoutineAdapter;

import java.util.ArrayList;

public class TimeTableFragment extends BaseFragment {

 RecyclerView recyclerView;
 RubikLight emptyView;

 private GradeRoutineAdapter adapter;
 ArrayList<DailyRoutine.RoutinePeriod> routinesList;
 LinearLayoutManager layoutManager;
 RecyclerView.ItemDecoration itemDecoration;

 SessionManager prefs;

 private static  String TAG = "TimeTableFragment";
 private Context context;

 public static Fragment newInstance(ArrayList<DailyRoutine.RoutinePeriod> routinesList){
  TimeTableFragment fragment = new TimeTableFragment();
  Bundle args = new Bundle();
  args.putSerializable("routinesList" , routinesList);
  fragment.setArguments(args);
  return  fragment;
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // Reuses the homework layout, which supplies both the recyclerView and tv_empty views looked up
  // in setupViews.
  View view = inflater.inflate(R.layout.fragment_homework_all, container, false);

  // getting arguments
  if (getArguments() != null){
   // Unchecked cast of the Serializable stored by newInstance; this key must match the one written
   // there.
   routinesList = (ArrayList<DailyRoutine.RoutinePeriod>) getArguments().getSerializable("routinesList");
  }

  setupViews(view);

  return  view;
 }

 private void setupViews(View view) {
  recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
  emptyView = (RubikLight)view.findViewById(R.id.tv_empty);

  layoutManager = new LinearLayoutManager(context);
  recyclerView.setVisibility(View.VISIBLE);
  // divider
  itemDecoration = new DividerItemDecoration(context , layoutManager.getOrientation());

  recyclerView.setLayoutManager(layoutManager);

  prefs = SessionManager.getInstance(context);

  // Exactly one of the list and the empty text ends up visible. A non-empty list gets an adapter
  // with no click listener, while an empty one hides the RecyclerView.
  if (routinesList.size() > 0){
   adapter = new GradeRoutineAdapter(context, routinesList);
   recyclerView.setAdapter(adapter);
   recyclerView.setVisibility(View.VISIBLE);
   emptyView.setVisibility(View.GONE);
  }else{
   recyclerView.setVisibility(View.GONE);
   emptyView.setVisibility(View.VISIBLE);
   emptyView.setText("No Data");
  }
 }

 @Override
 public void onAttach(Context context) {
  super.onAttach(context);
  // Saved here because setupViews needs it before any of the fragment's views exist.
  this.context = context;
 }



}
