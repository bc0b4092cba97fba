/*
 * Shows a list of homework records in a RecyclerView and reacts to taps on each row's view and
 * submit icons. newInstance stores the records, a type string and a file path prefix in the
 * argument Bundle. onCreateView reads them back, and setupViews either builds the list or shows an
 * empty message. The Context saved in onAttach is used for the layout manager, adapter, dialog and
 * Intents; onAttach runs before onCreateView in the Fragment lifecycle, so it is set by then. A
 * view-icon tap opens a dialog whose Open File button launches WebViewActivity with filePath
 * joined to the attachment name, and a submit-icon tap launches SubmitHomeworkActivity with the
 * record.
 */
package com.galletia.netpro.student.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.activities.SubmitHomeworkActivity;
import com.galletia.netpro.student.adapters.HomeworkDoneAdapter;
import com.galletia.netpro.student.model.HomeworkResponse;

import java.util.ArrayList;

public class HomeworkFragment extends BaseFragment implements HomeworkDoneAdapter.HomeworkDoneListener {

 RecyclerView recyclerView;
 RubikLight emptyView;

 /**
  * Static, so one value is shared by every instance of this fragment; each onCreateView with
  * arguments overwrites it with that fragment's own homeworkType.
  */
 public static String  homeworkType = "";
 private HomeworkDoneAdapter adapter;
 ArrayList<HomeworkResponse.Homework> homeworkList;
 LinearLayoutManager layoutManager;
 RecyclerView.ItemDecoration itemDecoration;

 /**
  * Prefix joined to a homework's attachment name to form the URL opened in WebViewActivity; it
  * stays empty until the arguments are read.
  */
 private String filePath = "";

 SessionManager prefs;

 private static  String TAG = "HomeworkFragment";
 private Context context;

 /**
  * The keys written here must match the ones read in onCreateView. The list is passed as a
  * Serializable, which relies on both Homework and HomeworkResponse implementing Serializable.
  */
 public static Fragment newInstance(ArrayList<HomeworkResponse.Homework> dataList, String homeworkType, String filePath){
  HomeworkFragment fragment = new HomeworkFragment();
  Bundle args = new Bundle();
  args.putSerializable("dataList" , dataList);
  args.putString("homeworkType", homeworkType);
  args.putString("filePath" , filePath);
  fragment.setArguments(args);
  return  fragment;
 }


 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
  ButterKnife.bind(this , view);

  // getting arguments
  if (getArguments() != null){
   // Unchecked cast: whatever was stored under dataList is taken to be a list of Homework.
   homeworkList = (ArrayList<HomeworkResponse.Homework>) getArguments().getSerializable("dataList");
   homeworkType = getArguments().getString("homeworkType");
   filePath = getArguments().getString("filePath");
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
  recyclerView.addItemDecoration(itemDecoration);

  recyclerView.setLayoutManager(layoutManager);

  prefs = SessionManager.getInstance(context);

  // Only a non-empty list gets an adapter, and this fragment registers as its listener so that
  // icon taps reach onHomeworkClick. An empty list hides the RecyclerView and shows the text view
  // instead.
  if (homeworkList.size() > 0){
   adapter = new HomeworkDoneAdapter(context, homeworkList);
   adapter.setListener(this);
   recyclerView.setAdapter(adapter);
   recyclerView.setVisibility(View.VISIBLE);
   emptyView.setVisibility(View.GONE);
  }else{
   recyclerView.setVisibility(View.GONE);
   emptyView.setVisibility(View.VISIBLE);
   emptyView.setText("No Data Available");
  }
 }

 @Override
 public void onAttach(Context context) {
  super.onAttach(context);
  // Kept for setupViews and for the dialog and Intent builders below.
  this.context = context;
 }

 @Override
 public void onHomeworkClick(View v, HomeworkResponse.Homework homework) {
  // Routes by the id of the tapped view; taps on any other view are ignored.
  if (v.getId() == R.id.icon_eye){
   showHomeworkDialog(homework);
  }else if (v.getId() == R.id.icon_submit){
   openSubmitHomework(homework);
  }
 }

 private void openSubmitHomework(HomeworkResponse.Homework homework) {
  Intent intent = new Intent(context , SubmitHomeworkActivity.class);
  // The whole Homework record goes in under the key data as a Serializable extra.
  intent.putExtra("data" , homework);
  startActivity(intent);
 }

 private void showHomeworkDialog(HomeworkResponse.Homework homework) {
  android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
  builder.setTitle("Homework");
  // The description is rendered as HTML, so tags in it become formatted text in the dialog.
  builder.setMessage(Html.fromHtml(homework.getHwDescription()));
  final String attachments = homework.getAttachments();
  // Plain concatenation with no separator added: a filePath of /uploads/ and an attachment of
  // a.pdf give /uploads/a.pdf, so filePath must carry its own trailing separator.
  final String fileUrl = filePath + homework.getAttachments();
  // The Open File button is added only when there is an attachment; otherwise the dialog has just
  // Close.
  if (!AppHelper.isEmptyOrNull(attachments)){
   builder.setPositiveButton("Open File", new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

     openWebView(fileUrl);

    }
   });
  }
  // Empty listener: pressing the button dismisses the dialog through AlertDialog's default
  // behaviour and does nothing else.
  builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialogInterface, int i) {

   }
  });
  builder.show();
 }

 private void openWebView(String fileUrl) {
  Intent intent = new Intent(context , WebViewActivity.class);
  // WebViewActivity receives the full URL under the key file_url.
  intent.putExtra("file_url" , fileUrl);
  startActivity(intent);
 }
}
