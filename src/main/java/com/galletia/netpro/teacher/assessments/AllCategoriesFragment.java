/*
 * Lists the categories of one assessment, loaded from the server, and lets the user delete, edit
 * or open each one. newInstance puts the assessment id in the arguments bundle and onCreate reads
 * it back. onAttach stores the context, and onCreateView later uses it to build the list and send
 * the load request. Replies to the load and delete requests both arrive in onSuccessMessage, which
 * tells them apart by their request tag. The click handler and that reply handler share the
 * categories list, the adapter and selectedPosition: a delete reply removes the row at the
 * position saved when its delete icon was tapped.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.galletia.netpro.teacher.activities.SubCategoryActivity;
import com.galletia.netpro.teacher.adapters.TermsListAdapter;
import com.galletia.netpro.teacher.dialogs.EditCategoryDialog;
import com.galletia.netpro.teacher.models.AssessmentCategoriesResponse;

import java.util.ArrayList;

public class AllCategoriesFragment extends BaseFragment implements ItemClickListener, EditCategoryDialog.CategoryUpdateListener {

    RecyclerView recyclerView;
    RubikLight emptyView;
    /**
     * Sent to the server as heading_id. It is the empty string until onCreate reads the argument,
     * and becomes null if the bundle lacks the key.
     */
    private String assessmentId = "";
    private String tag = "AllCategoriesFragment";
    LinearLayoutManager layoutManager;
    private Context context;
    private TermsListAdapter adapter;
    private SessionManager apiHelper;
    /**
     * Set from the data of a successful load reply, and stays null until then. Clicks and delete
     * replies index into it by adapter position.
     */
    private ArrayList<AssessmentCategoriesResponse.AssessmentCategory> categories;
    /**
     * Position of the row whose delete icon was tapped last. Only the delete reply reads it, to
     * choose which row to remove.
     */
    private int selectedPosition;

    /**
     * Passes the category's id and description to the edit dialog and registers this fragment as
     * its update listener. setCancelable(true) lets the user dismiss the dialog with back or an
     * outside touch.
     */
    private void showEditDialog(AssessmentCategoriesResponse.AssessmentCategory category) {
        String categoryId = category.getCategoryId();
        String description = category.getDescription();
        FragmentManager fm = p();
        EditCategoryDialog dialog = EditCategoryDialog.newInstance(categoryId, description);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogEditCategory");
    }


    /**
     * Starts SubCategoryActivity with two extras. onItemClick supplies the category's description
     * as the categoryName extra.
     */
    private void openSubCategories(String categoryId, String categoryName) {
        Intent subCategories = new Intent(context, SubCategoryActivity.class);
        subCategories.putExtra("categoryId", categoryId);
        subCategories.putExtra("categoryName", categoryName);
        startActivity(subCategories);
    }


    /**
     * Stores the id under "assessmentId", the same key onCreate reads. Values in the arguments
     * bundle survive fragment re-creation, which constructor parameters would not.
     */
    @SuppressWarnings("unused")
    public static AllCategoriesFragment newInstance(String assessmentId) {
        AllCategoriesFragment fragment = new AllCategoriesFragment();
        Bundle args = new Bundle();
        args.putString("assessmentId", assessmentId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sends the session's base form fields plus heading_id. The reply carries the tag
     * "getCategories", and onSuccessMessage routes on that tag.
     */
    private void loadCategories() {
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(apiHelper)
                .add("heading_id", assessmentId)
                .build();

        new com.galletia.netpro.common.network.ApiRequest<AssessmentCategoriesResponse>(this)
                .sendRequest(context, "get_assesment_category_list",
                        formBody, "getCategories", AssessmentCategoriesResponse.class);
    }


    /**
     * Depends on context having been set by onAttach. apiHelper must be assigned before
     * loadCategories runs, because the request builder is made from it. Each new view therefore
     * starts a fresh load.
     */
    private void initViews(final View v) {
        emptyView = (RubikLight) v.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        apiHelper = SessionManager.getInstance(context);
        loadCategories();
    }


    /**
     * Sends nothing unless the user taps Yes; the empty No handler just lets the dialog close. The
     * id is captured as final so the anonymous listener can use it.
     */
    private void confirmDelete(final String categoryId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Category");
        builder.setMessage("Do you want to delete this Category?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCategory(categoryId);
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
     * Tagged "deleteCategory". When the reply comes back, the row at selectedPosition is removed
     * only if the status is "1".
     */
    private void deleteCategory(String categoryId) {
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(apiHelper)
                .add("category_id", categoryId)
                .build();

        new com.galletia.netpro.common.network.ApiRequest<BaseResponse>(this)
                .sendRequest(context, "delete_assessment_categories",
                        formBody, "deleteCategory", BaseResponse.class);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The fragment_homework_all layout must contain tv_empty and recyclerView, because
        // initViews looks both up.
        View rootView = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Runs after onAttach and before onCreateView, so assessmentId is set before initViews sends
     * the load request.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            assessmentId = getArguments().getString("assessmentId");
        }

    }


    /**
     * Chooses the action from the id of the child view tapped inside the row; taps on any other
     * view do nothing. Only a delete tap records the position, for use when the delete reply
     * arrives.
     */
    @Override
    public void onItemClick(final View view, final int position) {
        AssessmentCategoriesResponse.AssessmentCategory item = categories.get(position);

        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete(item.getCategoryId());
        } else if (view.getId() == R.id.icon_edit) {
            showEditDialog(item);
        } else if (view.getId() == R.id.icon_list) {
            openSubCategories(item.getCategoryId(), item.getDescription());
        }
    }

    @Override
    public void onSuccess(final Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(final Object response, final String requestName) {
        super.onSuccessMessage(response, requestName);
        // On status "1", a non-empty list gets a new adapter, and this fragment becomes its click
        // listener. An empty list hides the RecyclerView and shows the empty view instead. Any
        // other status passes the server's message to onFailure2.
        if (requestName.equals("getCategories")) {
            AssessmentCategoriesResponse categoriesResponse = (AssessmentCategoriesResponse) response;
            if (categoriesResponse.getStatus().equals("1")) {
                categories = categoriesResponse.getData();
                if (categories.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new TermsListAdapter(context, categories);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    adapter.setListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                onFailure2(categoriesResponse.getMessage());
            }

        } else if (requestName.equals("deleteCategory")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                onFailure2("Category Deleted Successfully");
                categories.remove(selectedPosition);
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
