/*
 * Checks that the forms and the server refuse bad input. The cases are an allotment or bill asking
 * for more Notebooks than the three in stock, a purchase order with no indent choice, and a
 * product whose store no longer exists. Each refusal is checked both by the message shown and by
 * the tables staying unchanged. The billing part opens its screen through BillingTest's helpers,
 * using this test's server.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.AllotmentActivity;
import com.galletia.netpro.schooladmin.activities.CreateBillActivity;
import com.galletia.netpro.schooladmin.activities.InventoryProductsActivity;
import com.galletia.netpro.schooladmin.activities.PurchaseOrdersActivity;

import org.junit.Test;

import java.util.Map;

/** The rules the jobs rest on: quantities against stock, an order without an indent, a missing store. */
public class RulesTest extends InventoryScreens {

    @Test
    public void nothingIsAllotedOrBilledBeyondTheStock() {
        AllotmentActivity allotments = adminOpens("Allotment", AllotmentActivity.class);
        tap(allotments.findViewById(R.id.fab));
        View form = form();
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_product, "Notebook");
        pick(form, R.id.spinner_department, "Employee");
        pick(form, R.id.spinner_employee, "Eve Clerk");
        typeIn(form, R.id.edit_quantity, "4");
        tap(form.findViewById(R.id.btn_add));
        // With 3 Notebooks in stock, 4 falls outside the 0 to 3 range. The error appears on the
        // field, and no allotment is written.
        assertEquals("Quantity must be between 0 and 3", String.valueOf(((EditText) form.findViewById(R.id.edit_quantity)).getError()));
        assertTrue(server.table("inv_allotments").isEmpty());

        // Resets the session before the bill screen, which BillingTest opens against this same
        // server.
        resetSession();
        CreateBillActivity bill = new BillingTest().withServer(server).newBill();
        View root = bill.getWindow().getDecorView();
        pick(root, R.id.spinner_user_type, "Parent");
        pick(root, R.id.spinner_user, "Paul Parker");
        typeIn(root, R.id.edit_address, "5 Home Road");
        // Asks for 5 Notebooks against 3 in stock, which should bring the refusal naming the
        // stock.
        BillingTest.addItem(bill, "Notebook", "5");
        pick(root, R.id.spinner_is_paid, "No");
        tap(bill.findViewById(R.id.btn_create));
        waitUntil("the refusal", () -> "Only 3 Notebook in stock".equals(toast()));
        // A refused bill leaves no bill numbered MS-BILL-2 and no item marked sold.
        assertNull(server.first("inv_bills", "bill_number", "MS-BILL-2"));
        assertEquals(0, server.find("inv_items", i -> "sold".equals(i.get("status"))).size());
    }

    @Test
    public void anOrderWithTheIndentChoiceNoneNeedsNoIndent() {
        PurchaseOrdersActivity orders = adminOpens("Purchase Orders", PurchaseOrdersActivity.class);
        tap(orders.findViewById(R.id.fab));
        View form = form();
        // Saving the blank form first shows that an indent choice is required.
        tap(form.findViewById(R.id.btn_add));
        assertEquals("Please Select Indent", toast());
        // Choosing None lets the order go without an indent. The store, product, quantity and
        // price are then picked and typed by hand.
        pick(form, R.id.spinner_indent, "None");
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_category, "Stationery");
        pick(form, R.id.spinner_product, "Notebook");
        pick(form, R.id.spinner_department, "Administration");
        pick(form, R.id.spinner_employee, "Eve Clerk");
        pick(form, R.id.spinner_supplier_type, "Wholesaler");
        pick(form, R.id.spinner_supplier, "Paper Co");
        typeIn(form, R.id.edit_quantity, "7");
        typeIn(form, R.id.edit_unit_price, "1.5");
        tap(form.findViewById(R.id.btn_add));
        row(orders, "Order No.: PO-4");
        Map<String, Object> po = server.first("inv_purchase_orders", "order_no", "PO-4");
        // With no indent chosen, the order stores indent_id as an empty string.
        assertEquals("", po.get("indent_id"));
        assertEquals("7", po.get("quantity"));
    }

    @Test
    public void aProductNeedsAStoreThatExists() {
        InventoryProductsActivity products = adminOpens("Products", InventoryProductsActivity.class);
        tap(products.findViewById(R.id.fab));
        View form = form();
        typeIn(form, R.id.edit_name, "Ruler");
        typeIn(form, R.id.edit_tax, "0");
        typeIn(form, R.id.edit_notify, "1");
        typeIn(form, R.id.edit_unit_price, "1");
        tap(form.findViewById(R.id.btn_add_product));
        // A form with no store picked is stopped with this message.
        assertEquals("Select Store", toast());

        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_categories, "Stationery");
        pick(form, R.id.spinner_saleable, "No");
        // Empties the stores table after a store is picked, so the form passes its own checks and
        // the server then refuses with Store not found.
        server.table("inv_stores").clear();
        tap(form.findViewById(R.id.btn_add_product));
        waitUntil("the refusal", () -> "Store not found".equals(toast()));
        assertNull(server.first("inv_products", "name", "Ruler"));
    }
}
