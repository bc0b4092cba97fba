/*
 * Shows inventory items allotted to a teacher chosen from a spinner. Startup fetches all teachers,
 * and that reply fills the spinner with full names. Choosing a teacher stores selectedTeacherId
 * and requests products with type_wise "teacher" for that user. Rows can be edited in
 * EditProductActivity, deleted after confirmation, or, when marked "Alloted", sent to
 * SendToServiceActivity or returned through a popup menu. A successful delete or return, or an OK
 * result from a started screen, reloads the list for the same teacher.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.InventoryAdapter;
import com.galletia.netpro.schooladmin.models.IssuedItemListResponse;
import com.galletia.netpro.schooladmin.models.TeacherListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Row clicks come through ItemClickListener, and spinner changes go to the separate
 * teacherSelectionListener field.
 */
public class TeacherProductsActivity extends BaseActivity implements
		ItemClickListener{

	/**
	 * Log tag for this screen.
	 */
	private static String TAG = "TeacherProducts";

	// Request codes
	public static int REQUEST_SERVICE = 1;
	public static int REQUEST_RETURN = 2;
	/**
	 * Request code used when opening EditProductActivity; onActivityResult does not tell the codes
	 * apart.
	 */
	public static int REQUEST_EDIT = 3;

	// UI references
	Button viewReportButton;
	/**
	 * reportLayout holds the results, and spinnersLayout holds the teacher spinner, which
	 * showProducts hides once a product list arrives.
	 */
	LinearLayout reportLayout, spinnersLayout;
	/**
	 * Reused to show "No Data" when a teacher has no products.
	 */
	RubikLight attendanceLabel;
	RecyclerView recyclerView;
	FloatingActionButton addButton;
    Spinner classSpinner, sectionSpinner, monthSpinner;
	LinearLayoutManager layoutManager;

	// Data variables
	SessionManager apiHelper;
	private ArrayList<IssuedItemListResponse.IssuedItem> products;
	private InventoryAdapter productsAdapter;
	/**
	 * Row index kept between the "Return" menu tap and returnProduct, and set to -1 after a
	 * successful delete or return.
	 */
	int returnPosition;

    /**
     * Names have a hint at index 0, so name i+1 matches id i.
     */
    ArrayList<String> teacherNames, teacherIds;
	String typeFilter = "", categoryFilter = "";
	/**
	 * Set by the edit and delete row taps; deleteProduct sends it, and it is cleared after a
	 * successful delete or return.
	 */
	String selectedProductId = "";
	String productNameFilter = "", availableFilter = "", classFilter = "";
	/**
	 * Empty until a teacher is picked; onActivityResult reloads only when it is non-empty.
	 */
	String selectedTeacherId = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses an attendance report layout; its class spinner serves as the teacher spinner.
		setContentView(R.layout.activity_attendance_report);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        monthSpinner = (Spinner) findViewById(R.id.spinner_month);
        viewReportButton = (Button) findViewById(R.id.btn_view_report);
		reportLayout = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
		spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
		attendanceLabel = (RubikLight) findViewById(R.id.tv_attendance_for);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		addButton = (FloatingActionButton) findViewById(R.id.fab);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);
		apiHelper = SessionManager.getInstance(this);

		// The class spinner gets full width and no margins, since it is the only spinner left
		// visible.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
        classSpinner.setLayoutParams(params);

        // The section and month spinners and the report button from the shared layout are hidden
        // because they play no part here.
        sectionSpinner.setVisibility(View.GONE);
        monthSpinner.setVisibility(View.GONE);
        viewReportButton.setVisibility(View.GONE);
		setupToolbar();
		// Creates the teacher lists and then requests the teachers.
		initLists();
	}

    /**
     * Shows the result area and hides the spinner row whatever the record count, then shows either
     * the list or the styled empty label.
     */
    private void showProducts(IssuedItemListResponse response) {
		products = response.getRecords();
		reportLayout.setVisibility(View.VISIBLE);
		spinnersLayout.setVisibility(View.GONE);

		if (products.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			attendanceLabel.setVisibility(View.GONE);

            productsAdapter = new InventoryAdapter(this, products);
			// setAdapter runs from a posted Runnable, so the adapter is attached after this method
			// returns; the listener below is set on the adapter object before that happens.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
                    recyclerView.setAdapter(productsAdapter);
				}
			});

			productsAdapter.setListener(this);
		} else {
			// When there are zero records, the label is restyled here as "No Data" with its own
			// colour, size, padding and background.
			recyclerView.setVisibility(View.GONE);
			attendanceLabel.setVisibility(View.VISIBLE);
			attendanceLabel.setText("No Data");
			attendanceLabel.setTextColor(getResources().getColor(
					R.color.colortext));
			attendanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			attendanceLabel.setPadding(8, 8, 8, 8);
			attendanceLabel.setBackgroundResource(R.color.colorWhite);
		}
	}

    /**
     * Builds each display name from the first name, adding the middle and last names only when
     * they are not empty. For example, first "X", middle "", last "Y" gives "X Y".
     */
    private void showTeachers(TeacherListResponse response) {
        ArrayList<TeacherListResponse.TeacherInfo> records = response.getRecords();
        teacherNames.clear();
        teacherIds.clear();
        teacherNames.add("Select Teacher");
        for (TeacherListResponse.TeacherInfo ti : records) {
            String name = ti.getName();
            if (!AppHelper.isEmptyOrNull(ti.getMiddleName())) {
                name += " " + ti.getMiddleName();
            }
            if (!AppHelper.isEmptyOrNull(ti.getLastName())) {
                name += " " + ti.getLastName();
            }
            teacherNames.add(name);
            teacherIds.add(ti.getTeacherId());
        }
        // The spinner is rebuilt on each reply, and its selections go to teacherSelectionListener.
        setupSpinner(teacherNames, classSpinner);
    }

	/**
	 * Passes the product id under "productId" and starts the screen for a result, which comes back
	 * to onActivityResult.
	 */
	private void openProductActivity(Class<?> className, String productId,
                                     int requestCode) {
		Intent intent = new Intent(this, className);
		intent.putExtra("productId", productId);
		startActivityForResult(intent, requestCode);
	}

    /**
     * Unlike SuppliersActivity, this version registers teacherSelectionListener rather than the
     * activity.
     */
    private void setupSpinner(ArrayList<String> items, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this,
                R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(teacherSelectionListener);
    }

    /**
     * productId and position are captured as finals so the menu callback can use them after this
     * method returns.
     */
    private void showProductMenu(View view, final int position) {
        IssuedItemListResponse.IssuedItem item = products.get(position);
        String status = item.getStatus();
        final String productId = item.getProductId();
        PopupMenu popup = new PopupMenu(this,
                view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_products,
                popup.getMenu());

        Menu menu = popup.getMenu();
        // Service and Return are made visible only when the status is "Alloted", compared without
        // regard to case.
        if (status.equalsIgnoreCase("Alloted")) {
            menu.findItem(R.id.service).setVisible(true);
            menu.findItem(R.id.return_product).setVisible(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.service) {
                    openProductActivity(SendToServiceActivity.class, productId, REQUEST_SERVICE);
                } else if (item.getItemId() == R.id.return_product) {
                    // The position is stored before confirming because returnProduct runs from the
                    // dialog's "Yes" callback.
                    returnPosition = position;
                    confirmReturnProduct();
                }
                // Returns true for every menu item, including ones not handled above.
                return true;
            }
        });
        popup.show();
    }

	/**
	 * The lists must exist before loadTeachers, because its reply clears and fills them.
	 */
	private void initLists() {
        teacherNames = new ArrayList<>();
        teacherIds = new ArrayList<>();
        loadTeachers();
	}

    private void loadTeachers() {

        FormBody requestBody = AppHelper.formBuilder(apiHelper).build();

        new ApiRequest<>(this).sendRequest(this, "get_all_teachers",
                requestBody, "getTeachers", TeacherListResponse.class);
    }

	private void setupToolbar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Teacherwise Allotment");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

    /**
     * Position 0 is the hint and is ignored. Otherwise the id is taken at position - 1, so picking
     * the first real name, at position 1, uses teacherIds.get(0).
     */
    AdapterView.OnItemSelectedListener teacherSelectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    selectedTeacherId = teacherIds.get(position - 1);
                    loadProducts();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

	/**
	 * Only type_wise "teacher" and user_id carry values; every other filter is sent as an empty
	 * string.
	 */
	private void loadProducts() {

		FormBody requestBody = AppHelper.formBuilder(apiHelper)
				.add("type_id", "")
				.add("category_id", "")
				.add("product_name", "")
				.add("type_wise", "teacher")
				.add("available", "").add("user_id", selectedTeacherId)
				.add("class_id", "").add("section_id","").build();

		new ApiRequest<>(this)
                .sendRequest(this, "get_inventory_products", requestBody,
                        "getProductDetails", IssuedItemListResponse.class);
	}

	/**
	 * Deletes the product whose id the row tap stored in selectedProductId.
	 */
	private void confirmDeleteProduct() {
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		alertBuilder.setMessage("Are you sure you want to delete this Product?");
		alertBuilder.setPositiveButton("Yes",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteProduct();

					}
				});
		alertBuilder.setNegativeButton("No",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertBuilder.show();
	}

	/**
	 * Sent with a "Deleting..." progress message, and the reply is tagged "deleteProduct".
	 */
	private void deleteProduct() {
		FormBody requestBody = AppHelper.formBuilder(apiHelper)
				.add("product_id", selectedProductId).build();

		new ApiRequest<>(this).sendRequestWithProgress(this, "delete_inventory_product",
						requestBody, "deleteProduct", BaseResponse.class, "Deleting...");
	}

	/**
	 * "Yes" runs returnProduct, which reads returnPosition; "No" only closes the dialog.
	 */
	private void confirmReturnProduct() {
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		alertBuilder.setMessage("Are you sure you want to Return this product?");
		alertBuilder.setPositiveButton("Yes",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						returnProduct();

					}
				});
		alertBuilder.setNegativeButton("No",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertBuilder.show();
	}

	/**
	 * Uses returnPosition from the menu tap; the "returnProduct" reply is handled in
	 * onSuccessMessage.
	 */
	private void returnProduct() {
		String productId = products.get(returnPosition).getProductId();

		FormBody requestBody = AppHelper.formBuilder(apiHelper)
				.add("product_id", productId).build();

		// Unlike delete, this request shows no progress message.
		new ApiRequest<>(this).sendRequest(this, "return_inventory_product",
				requestBody, "returnProduct", BaseResponse.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads the list, but only once a teacher has been
		// chosen.
		if (resultCode == RESULT_OK) {
			if (!TextUtils.isEmpty(selectedTeacherId)) {
				loadProducts();
			}
		}
	}

	/**
	 * The up arrow finishes this screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Edit and delete both record the row's product id first; edit opens EditProductActivity
		// with REQUEST_EDIT.
		if (view.getId() == R.id.rel_edit) {
			selectedProductId = products.get(position).getProductId();
			openProductActivity(EditProductActivity.class, selectedProductId, REQUEST_EDIT);
		} else if (view.getId() == R.id.rel_delete) {
			selectedProductId = products.get(position).getProductId();
			confirmDeleteProduct();
		} else if (view.getId() == R.id.img_more) {
			showProductMenu(view, position);
		}
	}


	// ================= Request Callbacks ================= //

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
	public void onSuccessMessage(Object response, String requestName) {
		// For each tag, status "1" acts and returns, status "0" passes the server message to
		// onFailure2, and any other status or an unknown tag returns silently.
		super.onSuccessMessage(response, requestName);

        String message;
        if (requestName.equals("getTeachers")) {
            TeacherListResponse dr = (TeacherListResponse) response;
            if (dr.getStatus().equals("1")) {
                showTeachers(dr);
                return;
            } else if (dr.getStatus().equals("0")) {
                message = dr.getMessage();
            } else {
                return;
            }
        } else if (requestName.equalsIgnoreCase("getProductDetails")) {
			IssuedItemListResponse dr = (IssuedItemListResponse) response;
			if (dr.getStatus().equals("1")) {
				showProducts(dr);
				return;
			} else if (dr.getStatus().equals("0")) {
				message = dr.getMessage();
			} else {
				return;
			}
		} else if (requestName.equalsIgnoreCase("deleteProduct") || requestName.equalsIgnoreCase("returnProduct")) {

			BaseResponse dr = (BaseResponse) response;
			if (dr.getStatus().equals("1")) {
				selectedProductId = "";
				returnPosition = -1;
				loadProducts();
				return;
			} else if (dr.getStatus().equals("0")) {
				message = dr.getMessage();
			} else {
				return;
			}
		} else {
			return;
		}

		onFailure2(message);
	}

	@Override
	public void onFailure2(String errorMessage) {
		super.onFailure2(errorMessage);
	}
}
