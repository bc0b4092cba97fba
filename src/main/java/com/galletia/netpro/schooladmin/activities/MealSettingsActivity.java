/*
 * Shows the daycare meal list with edit and delete actions, plus a button that opens AddMealDialog
 * to add a meal. onCreate calls loadMeals. Its "getMeals" reply reaches onSuccessMessage and then
 * showMeals, which binds the list or shows the empty view. A delete stores selectedPosition, asks
 * for confirmation, sends the removal, and reloads the list when the reply reports success.
 * AddMealDialog reports a saved meal through onMealAdded, which reloads the list.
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
import com.galletia.netpro.schooladmin.adapters.MealsAdapter;
import com.galletia.netpro.schooladmin.dialogs.AddMealDialog;
import com.galletia.netpro.schooladmin.models.CategoryListResponse2;

import java.util.ArrayList;

import okhttp3.FormBody;

public class MealSettingsActivity extends BaseActivity
        implements View.OnClickListener, ItemClickListener,
        AddMealDialog.OnMealAddedListener
{
    private static String TAG = "MealSettings";

    RecyclerView mealsList;
    FloatingActionButton addButton;
    RubikLight emptyView;

    LinearLayoutManager layoutManager;
    SessionManager prefs;

    /**
     * -1 until a delete icon is tapped; after that it is the index into meals of the row to
     * remove.
     */
    private int selectedPosition = -1;
    /**
     * The list bound to mealsAdapter, so click positions index directly into it.
     */
    private ArrayList<CategoryListResponse2.Category> meals;

    private MealsAdapter mealsAdapter;

    private void showMeals(CategoryListResponse2 response)
    {
        // If the reply has no records, meals becomes null and the views keep their previous
        // visibility.
        meals = response.getRecords();
        if(meals != null)
        {
            if(meals.size() > 0)
            {
                mealsList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // A new adapter is built on each load, so the click listener is attached again
                // every time.
                mealsAdapter = new MealsAdapter(this, meals);
                mealsList.setAdapter(mealsAdapter);
                mealsAdapter.setOnItemClickListener(this);
            }
            else
            {
                mealsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In edit mode this carries the meal's id; add mode passes an empty string.
     */
    private void showAddDialog(String departmentId, String mode)
    {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment newFragment = AddMealDialog.newInstance(departmentId, mode);
        newFragment.setCancelable(true);
        newFragment.show(fm, "dialogAddMeal");
    }

    private void setupToolbar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Meal Settings");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadMeals()
    {
        // The meal list request sends only the fields from the session-based request builder.
        FormBody requestBody = AppHelper.getRequestBuilder(prefs).build();
        ApiRequest<CategoryListResponse2> request = new ApiRequest<>(this);
        // "getMeals" is the tag onSuccessMessage matches to route this reply to showMeals.
        request.sendRequestWithProgress(this, "daycare_get_meals", requestBody,
                "getMeals", CategoryListResponse2.class);
    }

    private void confirmDelete()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete the Meal?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Removal starts only on Yes; No just closes the dialog.
                deleteMeal();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        builder.show();
    }

    private void deleteMeal()
    {
        // Uses the position saved in onItemClick before the dialog opened to find the meal id.
        String mealId = meals.get(selectedPosition).getId();
        FormBody requestBody = AppHelper.getRequestBuilder(prefs)
                .add("meal_id", mealId)
                .build();
        ApiRequest<BaseResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "daycare_remove_meal", requestBody,
                "deleteMeal", BaseResponse.class, "Deleting...");
    }

    @Override
    public void onItemClick(View v, int position)
    {
        // The delete icon saves the position and asks for confirmation; the eye icon opens the
        // dialog in edit mode for that meal.
        if(v.getId() == R.id.icon_delete)
        {
            selectedPosition = position;
            confirmDelete();
        }
        else if(v.getId() == R.id.icon_eye)
        {
            showAddDialog(meals.get(position).getId(), "edit");
        }
    }

    @Override
    public void onSuccess(Object response)
    {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message)
    {
        super.onSuccessMessage(response, message);
        // Replies are routed by tag. Status "1" is success, "0" shows the server message, and any
        // other status is ignored.
        if(message.equals("getMeals"))
        {
            CategoryListResponse2 categories = (CategoryListResponse2) response;
            if(TextUtils.equals(categories.getStatus(), "1"))
            {
                showMeals(categories);
            }
            else if(TextUtils.equals(categories.getStatus(), "0"))
            {
                onFailure2(categories.getMessage());
            }
        }
        else if(message.equals("deleteMeal"))
        {
            BaseResponse base = (BaseResponse) response;
            if(TextUtils.equals(base.getStatus(), "1"))
            {
                // The success notice is shown through onFailure2, and then the list is fetched
                // again so the removed meal disappears.
                onFailure2("Successfully deleted Meal");
                loadMeals();
            }
            else if(TextUtils.equals(base.getStatus(), "0"))
            {
                onFailure2(base.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message)
    {
        super.onFailure2(message);
    }

    @Override
    public void onMealAdded()
    {
        // Reloads the meal list after the dialog reports a saved meal.
        loadMeals();
    }

    @Override
    public void onClick(View v)
    {
        // Matches the add button by view id and opens the dialog in "add" mode with no meal id.
        if (v.getId() == addButton.getId())
            showAddDialog("", "add");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        mealsList = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        mealsList.setLayoutManager(layoutManager);

        // prefs must be set before loadMeals, because the request builder reads it.
        prefs = SessionManager.getInstance(this);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();
        loadMeals();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // The up arrow closes this screen.
                finish();
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
