/*
 * Lists the sub-categories under one category and lets the user delete or edit each one. The
 * category id arrives through the arguments bundle set by newInstance and is read in onCreate.
 * onAttach stores the context, and onCreateView uses it to set up the list and send the load
 * request. Load and delete replies both come back through onSuccessMessage, which tells them apart
 * by request tag. The subCategories list, the adapter and selectedPosition link a delete tap to
 * its later reply, and the row removed is the one at the position saved at tap time.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.TermsAdapter2;
import com.galletia.netpro.teacher.dialogs.EditSubCategoryDialog;
import com.galletia.netpro.teacher.models.SubCategoriesResponse;

import java.util.ArrayList;

public class AllSubCategoriesFragment extends BaseFragment implements ItemClickListener, EditSubCategoryDialog.SubCategoryUpdateListener {

    RecyclerView recyclerView;
    RubikLight emptyView;
    /**
     * Sent as category_id. It stays the empty string until onCreate reads the argument, and
     * becomes null if the key is missing from the bundle.
     */
    private String categoryId = "";
    private String tag = "AllSubCategoriesFragment";

    LinearLayoutManager layoutManager;

    private Context context;
    private TermsAdapter2 adapter;
    private SessionManager apiHelper;
    /**
     * Replaced on each successful load reply and null before the first one. Row clicks and delete
     * replies index into it by position.
     */
    private ArrayList<SubCategoriesResponse.SubCategory> subCategories;
    /**
     * Written only when a delete icon is tapped, and read by the "deleteSubCategory" reply to
     * choose the row to remove.
     */
    private int selectedPosition;

    /**
     * Passes the sub-category's id and name to the edit dialog and registers this fragment as the
     * listener for its updates. The dialog can be dismissed with back or an outside touch.
     */
    private void showEditDialog(SubCategoriesResponse.SubCategory subCategory) {
        String subCategoryId = subCategory.getSubCategoryId();
        String subCategoryName = subCategory.getSubCategoryName();
        FragmentManager fm = p();
        EditSubCategoryDialog dialog = EditSubCategoryDialog.newInstance(subCategoryId, subCategoryName);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogEditSubCategory");
    }


    /**
     * Uses the "categoryId" key, which onCreate reads back. Because the id is kept in the
     * arguments bundle, it survives re-creation of the fragment.
     */
    @SuppressWarnings("unused")
    public static AllSubCategoriesFragment newInstance(String categoryId) {
        AllSubCategoriesFragment fragment = new AllSubCategoriesFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Adds category_id to the session's base form fields. The reply is tagged "getSubCategories"
     * so that onSuccessMessage can recognise it.
     */
    private void loadSubCategories() {
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(apiHelper)
                .add("category_id", categoryId)
                .build();

        new com.galletia.netpro.common.network.ApiRequest<SubCategoriesResponse>(this)
                .sendRequest(context, "get_assesment_subcategory_list",
                        formBody, "getSubCategories", SubCategoriesResponse.class);
    }


    /**
     * Uses the context stored by onAttach. apiHelper must be set before loadSubCategories builds
     * its request from it. A new load starts every time a view is created.
     */
    private void initViews(final View v) {
        emptyView = (RubikLight) v.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        apiHelper = SessionManager.getInstance(context);
        loadSubCategories();
    }


    /**
     * Only the Yes button sends a request. No has an empty handler, so the dialog simply closes.
     */
    private void confirmDelete(final String subCategoryId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete SubCategory");
        builder.setMessage("Do you want to delete this SubCategory?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSubCategory(subCategoryId);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Posts sub_category_id with the tag "deleteSubCategory". The list changes only when that
     * reply reports status "1".
     */
    private void deleteSubCategory(String subCategoryId) {
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(apiHelper)
                .add("sub_category_id", subCategoryId)
                .build();

        new com.galletia.netpro.common.network.ApiRequest<BaseResponse>(this)
                .sendRequest(context, "delete_assessment_subcategories",
                        formBody, "deleteSubCategory", BaseResponse.class);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
        }

    }


    /**
     * Handles only the delete and edit icons; this list has no open action, and taps elsewhere are
     * ignored. The position is kept only for deletes.
     */
    @Override
    public void onItemClick(final View view, final int position) {
        SubCategoriesResponse.SubCategory item = subCategories.get(position);
        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete(item.getSubCategoryId());
        } else if (view.getId() == R.id.icon_edit) {
            showEditDialog(item);
        }
    }

    @Override
    public void onSuccess(final Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(final Object response, final String requestName) {
        super.onSuccessMessage(response, requestName);
        // For status "1", a non-empty list gets a fresh adapter with this fragment as its
        // listener, and an empty list shows the empty view in place of the RecyclerView. Any other
        // status passes the server message to onFailure2.
        if (requestName.equals("getSubCategories")) {
            SubCategoriesResponse subCategoriesResponse = (SubCategoriesResponse) response;
            if (subCategoriesResponse.getStatus().equals("1")) {
                subCategories = subCategoriesResponse.getData();
                if (subCategories.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new TermsAdapter2(context, subCategories);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    adapter.setListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                onFailure2(subCategoriesResponse.getMessage());
            }

        } else if (requestName.equals("deleteSubCategory")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                onFailure2("SubCategory Deleted Successfully");
                subCategories.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }
}
