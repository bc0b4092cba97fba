/*
 * Lists inventory product categories and lets the user add, edit or delete them. onCreate requests
 * the list, and the reply, routed by request name in onSuccessMessage, either fills a new
 * CategoryAdapter or shows the empty view. Add and edit both open AddCategoryFragment with a
 * category id and a mode, and its onCategoryAdded callback reloads the list. Deletion is a chain:
 * onItemClick stores the row in selectedPosition, confirmDelete asks, deleteCategory posts the id,
 * and a successful reply reloads the list and resets the position.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.CategoryAdapter;
import com.galletia.netpro.schooladmin.dialogs.AddCategoryFragment;
import com.galletia.netpro.schooladmin.models.StoreListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProductCategoriesActivity extends BaseActivity
        implements View.OnClickListener, ItemClickListener, AddCategoryFragment.CategoryListener {

    private static String TAG = "ProductCategories";
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutManager layoutManager;
    SessionManager session;
    private CategoryAdapter categoryAdapter;

    /**
     * A value of -1 means no row is chosen. deleteCategory indexes categories with it, so
     * onItemClick must set it before the confirmation appears.
     */
    private int selectedPosition = -1;
    private ArrayList<StoreListResponse.StoreRecord> categories;

    /**
     * Keeps the server's record list so later clicks can look up ids by position. Each reply
     * builds a new adapter rather than updating the old one, and an empty list hides the recycler
     * and shows emptyView.
     */
    private void showCategories(StoreListResponse response) {
        categories = response.getRecords();
        if (categories.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            categoryAdapter = new CategoryAdapter(this, categories);
            recyclerView.setAdapter(categoryAdapter);
            categoryAdapter.setListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new category is opened with an empty id and mode "add"; an existing one with its record id
     * and "edit".
     */
    private void openCategoryDialog(String categoryId, String mode) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialogFragment = AddCategoryFragment.newInstance(categoryId, mode);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fm, "dialogAddCategory");
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Categories");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadCategories() {

        // Sends only the fields AppHelper.createFormBuilder adds from the session; the reply
        // arrives as "getCategories".
        FormBody body = AppHelper.createFormBuilder(session).build();
        new ApiRequest<StoreListResponse>(this)
                .sendRequest(this,
                        "get_inventory_product_categories",
                        body,
                        "getCategories",
                        StoreListResponse.class);
    }

    private void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Category?");
        // The listener paired with "Yes" calls deleteCategory. The "No" listener does nothing, so
        // selectedPosition stays set until the next delete tap overwrites it.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCategory();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
    private void deleteCategory() {

        // The id is looked up by the stored row index; for example, selectedPosition 2 posts the
        // third record's id.
        String categoryId = categories.get(selectedPosition).getId();
        FormBody body = AppHelper.createFormBuilder(session)
                .add("category_id", categoryId)
                .build();

        new ApiRequest<BaseResponse>(this)
                .sendRequestWithProgress(this,
                        "delete_inventory_category",
                        body,
                        "deleteCategory",
                        BaseResponse.class,
                        "Deleting...");
    }

    @Override
    public void onItemClick(View v, int position) {
        // The two icons inside a row are told apart by view id; a tap anywhere else in the row
        // does nothing.
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (v.getId() == R.id.icon_eye) {
            openCategoryDialog(categories.get(position).getId(),"edit");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String requestName) {
        super.onSuccessMessage(response, requestName);

        if (TextUtils.equals(requestName, "getCategories")) {
            StoreListResponse storeResponse = (StoreListResponse) response;
            // TextUtils.equals tolerates a null status. Status "0" shows the server message, and
            // any other status is ignored.
            if (TextUtils.equals(storeResponse.getStatus(), "1")) {
                showCategories(storeResponse);
            } else if (TextUtils.equals(storeResponse.getStatus(), "0")) {
                onFailure2(storeResponse.getMessage());
            }
        } else if (requestName.equalsIgnoreCase("deleteCategory")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // The list is fetched again rather than the row being removed locally, so
                // positions stay in step with the new categories list.
                loadCategories();
                selectedPosition = -1;
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onCategoryAdded() {
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            openCategoryDialog("", "add");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);

        // The shared layout's floating button is made visible here because this screen uses it to
        // add categories.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();

        // The first load happens once on creation; later loads follow a delete or the fragment
        // callback.
        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
