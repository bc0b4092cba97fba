/*
 * Shows one hostel allocation for a student by reusing the parent-info layout. newInstance stores
 * the HostelAllocation in the arguments bundle under the key "dormitoryInfo". onCreateView
 * inflates fragment_parent_info, binds the view fields with ButterKnife and reads the allocation
 * back. It then either relabels and fills the rows through populateViews, or hides the content and
 * shows "No Data". Binding has to happen before either branch, because both branches write to
 * bound fields.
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
import com.galletia.netpro.schooladmin.models.HostelAllocation;

public class DormitoryInfoFragment extends BaseFragment {

    private static String TAG = DormitoryInfoFragment.class.getSimpleName();
    /**
     * Parent container of all label and value rows; it is hidden as a whole when no allocation is
     * available.
     */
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

    /**
     * Label views whose texts populateViews overwrites, so the layout's parent wording never shows
     * in this screen.
     */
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

    /**
     * populateViews sets these six views to VISIBLE; in the empty case they keep whatever
     * visibility the layout gives them.
     */
    @BindView(R.id.lable_vacating_date)
    RubikLight lable_vacating_date;
    @BindView(R.id.tv_vacating_date)
    RubikLight tv_vacating_date;
    @BindView(R.id.lable_transfer_date)
    RubikLight lable_transfer_date;
    @BindView(R.id.tv_transfer_date)
    RubikLight tv_transfer_date;
    @BindView(R.id.lable_status)
    RubikLight lable_status;
    @BindView(R.id.tv_status)
    RubikLight tv_status;

    @BindView(R.id.tv_empty)
    RubikLight tv_empty;

    /**
     * Read from the arguments in onCreateView; a null value selects the "No Data" state instead of
     * populateViews.
     */
    HostelAllocation dormitoryInfo;
    private Context context;

    /**
     * The allocation travels as a Serializable in the arguments bundle, so HostelAllocation must
     * implement Serializable. The key used here must match the one read in onCreateView.
     */
    public static DormitoryInfoFragment newInstance(HostelAllocation dormitoryInfo) {
        DormitoryInfoFragment fragment = new DormitoryInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dormitoryInfo", dormitoryInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Reuses the parent info layout, relabelling its rows for the hostel details.
    private void populateViews(View view) {

        // Each father or mother row is repurposed: its label is replaced and its value comes from
        // the allocation, e.g. the father-name row now shows the hostel name.
        lable_father_name.setText("Hostel Name");
        tv_father_name.setText(dormitoryInfo.getHostelName());

        lable_father_phone.setText("Type");
        tv_father_phone.setText(dormitoryInfo.getHostelType());

        lable_father_email.setText("Floor Name");
        tv_father_email.setText(dormitoryInfo.getFloorName());

        lable_mother_name.setText("Room No.");
        tv_mother_name.setText(dormitoryInfo.getRoomNo());

        lable_mother_phone.setText("Food");
        tv_mother_phone.setText(dormitoryInfo.getFood());

        // The embedded newline splits this label over two lines.
        lable_mother_email.setText("Registeration \nDate");
        tv_mother_email.setText(dormitoryInfo.getRegisterDate());

        // Unlike the six reused rows, the vacating, transfer and status rows are switched to
        // VISIBLE before they are filled.
        lable_vacating_date.setVisibility(View.VISIBLE);
        tv_vacating_date.setVisibility(View.VISIBLE);
        tv_vacating_date.setText(dormitoryInfo.getVacatingDate());

        lable_transfer_date.setVisibility(View.VISIBLE);
        tv_transfer_date.setVisibility(View.VISIBLE);
        tv_transfer_date.setText(dormitoryInfo.getTransferDate());

        lable_status.setVisibility(View.VISIBLE);
        tv_status.setVisibility(View.VISIBLE);
        tv_status.setText(dormitoryInfo.getStatus());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parent_info, container, false);
        ButterKnife.bind(this, view);

        // Arguments are null when the fragment was created without newInstance; dormitoryInfo then
        // stays null and the empty state is shown.
        if (getArguments() != null) {

            dormitoryInfo = (HostelAllocation) getArguments().getSerializable("dormitoryInfo");
        }

        if (dormitoryInfo != null) {

            populateViews(view);
        } else {

            // Empty state: the whole row container is removed from layout and the tv_empty view
            // alone carries the message.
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
