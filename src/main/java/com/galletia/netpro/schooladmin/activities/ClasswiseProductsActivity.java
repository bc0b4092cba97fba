/*
 * Shows the inventory items allotted to one class section, and lets the user edit, delete, send to
 * service or return an item. Start-up loads the classes with their sections. Picking a class
 * rebuilds the section spinner from the cached classesResponse, and picking a section calls
 * loadProducts with type_wise set to class. onSuccessMessage routes replies by tag:
 * getClassesData, getProductDetails, and deleteProduct or returnProduct, the last two both ending
 * in a reload. Screens opened for a result cause a reload when they return RESULT_OK, as long as a
 * class and a section are still selected.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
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
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ClasswiseProductsActivity extends BaseActivity implements ItemClickListener {


    SessionManager session;
    /**
     * Request codes passed to startActivityForResult. onActivityResult reloads on RESULT_OK
     * without checking which code came back.
     */
    public static int REQUEST_SERVICE = 1;
    public static int REQUEST_RETURN = 2;
    public static int REQUEST_EDIT = 3;
    Spinner sectionSpinner,classSpinner,monthSpinner;
    Button viewReportButton;
    LinearLayout listContainer, spinnersContainer;
    RubikLight emptyText;
    RecyclerView productList;
    LinearLayoutManager layoutManager;
    /**
     * Each names list starts with a hint entry and its ids list does not. Spinner position p
     * therefore pairs names index p with ids index p - 1.
     */
    ArrayList<String> classNames, classIds, sectionNames, sectionIds;
    /**
     * Index into products of the row awaiting return confirmation; set to -1 after a successful
     * delete or return.
     */
    int returnPosition;
    String selectedMonth = "",selectedSchoolId = "", selectedProductId="", selectedProductName="", selectedTypeId="", selectedCategoryId="";
    String selectedClassId = "", selectedClassName="",selectedSectionId = "",selectedSectionName = "";
    FloatingActionButton addButton;

    private static String logTag = "ClasswiseProducts";
    /**
     * Kept from the classes reply so that picking a class can build its section list without
     * another request.
     */
    private ClassesResponse classesResponse;
    private InventoryAdapter inventoryAdapter;
    private ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
    /**
     * Current rows. Edit, delete, the popup menu and return all index into this list by adapter
     * position.
     */
    private ArrayList<IssuedItemListResponse.IssuedItem> products;

    private void showProducts(IssuedItemListResponse response) {
        products = response.getRecords();
        // Once items arrive, the spinners are hidden and the list is shown; nothing in this class
        // shows the spinners again.
        listContainer.setVisibility(View.VISIBLE);
        spinnersContainer.setVisibility(View.GONE);
        if (products.size()>0) {
            productList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            inventoryAdapter = new InventoryAdapter(this,products);
            // The adapter is attached through post, on a later pass of the UI thread's message
            // queue. The click listener is set on the same adapter object straight away, so it is
            // in place before attachment.
            productList.post(new Runnable() {
                @Override
                public void run() {
                    productList.setAdapter(inventoryAdapter);
                }
            });
            inventoryAdapter.setOnItemClickListener(this);
        }else {
            productList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Data");
            emptyText.setTextColor(getResources().getColor(R.color.colortext));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the empty message is drawn at 16sp.
            emptyText.setTextSize(2, 16);
            emptyText.setPadding(8, 8, 8, 8);
            emptyText.setBackgroundResource(R.color.colorWhite);
        }

    }

    /**
     * The path argument carries a product id and is passed under the extra key productId.
     */
    private void openActivityForResult(Class<?> to,  String path, int requestCode) {
        Intent sendIntent = new Intent(this, to);
        sendIntent.putExtra("productId",path);
        startActivityForResult (sendIntent, requestCode);
    }

    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter<String> departmentAdapter = new HintArrayAdapter<>(this,R.layout.spinner_item, list);
        departmentAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(departmentAdapter);
        // The class and section spinners share classSelectionListener, which tells them apart by
        // view id.
        spinner.setOnItemSelectedListener(classSelectionListener);
    }


    AdapterView.OnItemSelectedListener classSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                if ((parent.getId() == classSpinner.getId()) ) {
                    // The id is read at position - 1 and the name at position. For example,
                    // picking position 2 gives classIds.get(1) and classNames.get(2).
                    selectedClassId = classIds.get(position - 1);
                    selectedClassName = classNames.get(position);
                    Log.d(logTag, "classid = " + selectedClassId);
                    // Changing class clears the chosen section and rebuilds the section lists with
                    // a fresh hint, so a section of the previous class cannot be sent.
                    selectedSectionId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // Sections for the chosen class come from the cached classesResponse. Labels
                    // come from AppHelper.getUserTypes and ids from AppHelper.getUserNames, which
                    // must return them in the same order.
                    sections = AppHelper.findSubItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sections));
                    sectionIds.addAll(AppHelper.getUserNames(sections));
                    setupSpinner(sectionNames, sectionSpinner);
                } else if (parent.getId() == sectionSpinner.getId()) {
                    selectedSectionId = sectionIds.get(position - 1);
                    selectedSectionName = sectionNames.get(position);
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                    // Products load only after a section is chosen; choosing a class alone sends
                    // nothing.
                    loadProducts();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void showProductMenu(final View view,final int pos){
        IssuedItemListResponse.IssuedItem  product = products.get(pos);
        String status   = product.getStatus();
        final String productId= product.getProductId();
        //creating a popup menu
        PopupMenu popup = new PopupMenu(this, view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_products, popup.getMenu());
        Menu menu = popup.getMenu();
        // Service and Return are switched on only when the item status equals Alloted, ignoring
        // case.
        if (status.equalsIgnoreCase("Alloted")){
            menu.findItem(R.id.service).setVisible(true);
            menu.findItem(R.id.return_product).setVisible(true);
        }
        popup.setOnMenuItemClickListener (new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Service opens SendToServiceActivity for a result with REQUEST_SERVICE. Return
                // stores pos and asks for confirmation first.
                if (item.getItemId()==R.id.service){
                    openActivityForResult(SendToServiceActivity.class,productId,REQUEST_SERVICE);
                }else if(item.getItemId()==R.id.return_product){
                    returnPosition = pos;
                    confirmReturnProduct();
                }
                // Returns true for every item, marking the click as consumed.
                return true;
            }
        });
        //displaying the popup
        popup.show();
    }

    /**
     * The lists must exist before loadClasses, because the classes reply clears and fills them.
     */
    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        loadClasses();
    }

    private void setupActionBar() {
        ActionBar bar = getSupportActionBar ( );
        bar.setTitle ( "Classwise Allotment" );
        bar.setDisplayHomeAsUpEnabled ( true );
    }

    private void loadClasses(){
        // Builds the form straight from session fields rather than through
        // AppHelper.newFormBuilder.
        FormBody formBody = new FormBody.Builder()
                .add("school_id",session.getSchoolId ())
                .add("running_year",session.getRunningYear ())
                .add("user_type",session.getUserType ())
                .add("user_id",session.getUserId()).build();
        new ApiRequest<ClassesResponse>(this).sendRequest(this,"get_classes_with_sections_by_school_wise", formBody, "getClassesData", ClassesResponse.class);
    }

    private void loadProducts() {

        // Every filter is sent empty except type_wise, class_id and section_id, so the results are
        // scoped to the chosen section.
        FormBody formBody = AppHelper.newFormBuilder(session)
                .add("type_id", "")
                .add("category_id","")
                .add("product_name","")
                .add("type_wise","class")
                .add("available","")
                .add("user_id","")
                .add("class_id", selectedClassId)
                .add("section_id",selectedSectionId).build();
        new ApiRequest<IssuedItemListResponse>(this).sendRequest(this,"get_inventory_products", formBody, "getProductDetails", IssuedItemListResponse.class);
    }

    private void confirmDeleteProduct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteProduct();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void deleteProduct(){
        // Uses the selectedProductId set by onItemClick. The deleteProduct reply shares one
        // handler with returnProduct.
        FormBody formBody = AppHelper.newFormBuilder(session)
                .add("product_id",selectedProductId)
                .build();
        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,"delete_inventory_product", formBody, "deleteProduct", BaseResponse.class,"Deleting...");
    }

    private void confirmReturnProduct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Return this product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                returnProduct();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void returnProduct(){
        // Reads the id from products at returnPosition, so products must still be the list the
        // menu was opened on. Unlike delete, this request sends no progress text.
        String productId = products.get(returnPosition).getProductId();
        FormBody formBody = AppHelper.newFormBuilder(session)
                .add("product_id",productId)
                .build();
        new ApiRequest<BaseResponse>(this).sendRequest(this,"return_inventory_product", formBody, "returnProduct", BaseResponse.class);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The branch is picked by the id of the tapped child view. Edit opens EditProductActivity
        // for a result, delete asks for confirmation, and the more icon opens the popup menu.
        if (view.getId()==R.id.rel_edit) {
            selectedProductId = products.get(pos).getProductId();
            openActivityForResult(EditProductActivity.class,selectedProductId,REQUEST_EDIT);
        }else if (view.getId()==R.id.rel_delete) {
            selectedProductId = products.get(pos).getProductId();
            confirmDeleteProduct();
        }else if (view.getId()==R.id.img_more){
            showProductMenu(view,pos);
        }
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
    }

    @Override
    public void onSuccessMessage(Object o, String str) {
        super.onSuccessMessage(o, str);
        if(str.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) o;
            // Any status other than 1 shows the server message, whereas the other replies react
            // only to status 0.
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds (classesResponse.getClasses()));
                setupSpinner(classNames, classSpinner);
            } else {
                onFailure2(classesResponse.getMessage());
            }
        }else if (str.equalsIgnoreCase("getProductDetails")){
            IssuedItemListResponse itemListResponse = (IssuedItemListResponse) o;
            if (itemListResponse.getStatus().equals("1")) {
                showProducts(itemListResponse);
            } else {
                if (itemListResponse.getStatus().equals("0")) {
                    onFailure2(itemListResponse.getMessage());
                }
            }
        }else if (str.equalsIgnoreCase("deleteProduct") || str.equalsIgnoreCase("returnProduct")){
            BaseResponse baseResponse = (BaseResponse) o;
            if (baseResponse.getStatus().equals("1")) {
                selectedProductId ="";
                returnPosition = -1;
                loadProducts();
            } else {
                if (baseResponse.getStatus().equals("0")) {
                    onFailure2(baseResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void onFailure2(String str) {
        super.onFailure2(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reloading needs both ids; if either is empty, the returned result is ignored.
            if (!TextUtils.isEmpty(selectedClassId)&&!TextUtils.isEmpty(selectedSectionId)) {
                loadProducts();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the attendance-report layout. The month spinner and report button are hidden, and
        // the section spinner is set to full width with zero margins.
        setContentView(R.layout.activity_attendance_report);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner)findViewById(R.id.spinner_section);
        monthSpinner = (Spinner)findViewById(R.id.spinner_month);
        viewReportButton = (Button) findViewById(R.id.btn_view_report);
        listContainer         = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
        spinnersContainer        = (LinearLayout) findViewById(R.id.lin_spinners);
        emptyText     =(RubikLight) findViewById(R.id.tv_attendance_for);
        productList      = (RecyclerView) findViewById(R.id.recyclerView);
        addButton        = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager     = new LinearLayoutManager(this);
        productList.setLayoutManager(layoutManager);
        productList.setNestedScrollingEnabled(false);
        session = SessionManager.getInstance(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins (0, 0, 0, 0);
        sectionSpinner.setLayoutParams(params);
        monthSpinner.setVisibility(View.GONE);
        viewReportButton.setVisibility(View.GONE);
        setupActionBar();
        initLists();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action-bar Up arrow closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
