/*
 * Shows a student's transport details by reusing the parent-info layout. newInstance stores a
 * TransportInfo in the arguments as a Serializable. onCreateView binds the views and reads the
 * record back. It then either fills the rows through populateViews or, when there is no record,
 * hides the block and shows "No Data". populateViews relabels the father and mother rows for bus,
 * route and driver data and hides the one row it does not use.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.TransportInfo;

public class TransportInfoFragment extends BaseFragment {

    private static String TAG = TransportInfoFragment.class.getSimpleName();
    @BindView(R.id.lin_parent)
    LinearLayout lin_parent;
    @BindView(R.id.tv_father_name)
    RubikLight tv_father_name;
    @BindView(R.id.tv_father_phone)
    RubikLight tv_father_phone;
    @BindView(R.id.tv_father_email)
    RubikLight tv_father_email;
    @BindView(R.id.tv_mother_name)
    RubikLight tv_mother_name;
    @BindView(R.id.tv_mother_phone)
    RubikLight tv_mother_phone;
    @BindView(R.id.tv_mother_email)
    RubikLight tv_mother_email;
    @BindView(R.id.lable_father_name)
    RubikLight lable_father_name;
    @BindView(R.id.lable_father_phone)
    RubikLight lable_father_phone;
    @BindView(R.id.lable_father_email)
    RubikLight lable_father_email;
    @BindView(R.id.lable_mother_name)
    RubikLight lable_mother_name;
    @BindView(R.id.lable_mother_phone)
    RubikLight lable_mother_phone;
    @BindView(R.id.lable_mother_email)
    RubikLight lable_mother_email;
    @BindView(R.id.tv_empty)
    RubikLight tv_empty;
    private Context context;
    private TransportInfo transportInfo;

    public static TransportInfoFragment newInstance(TransportInfo transportInfo) {
        TransportInfoFragment fragment = new TransportInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("transportInfo", transportInfo);
        fragment.setArguments(args);
        return fragment;
    }


    private void populateViews(View view) {
        // The father rows carry bus name, bus number and route; the mother rows carry driver name
        // and driver phone.
        lable_father_name.setText("Bus Name");
        tv_father_name.setText(transportInfo.getBusName());
        lable_father_phone.setText("Bus Number");
        tv_father_phone.setText(transportInfo.getBusUniqueKey());
        lable_father_email.setText("Route Name");
        // The route joins both ends around " To ", so "North" and "South" are shown as "North To
        // South".
        tv_father_email.setText(transportInfo.getRouteFrom() + " To " + transportInfo.getRouteTo());
        lable_mother_name.setText("Driver Name");
        tv_mother_name.setText(transportInfo.getBusDriverName());
        lable_mother_phone.setText("Driver Phone Number");
        tv_mother_phone.setText(transportInfo.getPhone());
        // Only five of the six rows are used, so the mother email label and value are hidden.
        lable_mother_email.setVisibility(View.GONE);
        tv_mother_email.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the same layout ParentInfoFragment uses, so lin_parent, all six labels and
        // tv_empty must also exist in fragment_parent_info for binding to succeed.
        View view = inflater.inflate(R.layout.fragment_parent_info,
                container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            transportInfo = (TransportInfo) getArguments().getSerializable("transportInfo");
        }
        if (transportInfo != null)
            populateViews(view);
        else {
            // In this case none of the rows are filled. lin_parent is hidden and tv_empty takes
            // the message.
            lin_parent.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("No Data");
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
