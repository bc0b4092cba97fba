/*
 * Tests the admin's billing screens: listing and deleting one store's bills, and creating a bill
 * for an employee from stock items. newBill, addItem and withServer have package access so other
 * inventory tests can reuse these steps. newBill goes from the bill list to a fresh main-store
 * bill, and addItem appends one product line with its quantity.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.BillingActivity;
import com.galletia.netpro.schooladmin.activities.CreateBillActivity;

import org.junit.Test;

import java.util.Map;

public class BillingTest extends InventoryScreens {

    @Test
    public void adminListsAStoresBillsAndDeletesOne() {
        BillingActivity billing = adminOpens("Billing", BillingActivity.class);
        // Bills are listed per store, and spinner_department picks the store here.
        pick(billing.getWindow().getDecorView(), R.id.spinner_department, "Main Store");
        assertTrue(visibleTexts(row(billing, "Bill No.: MS-BILL-1")).contains("Date: 03/10/2026"));
        tap(row(billing, "Bill No.: MS-BILL-1").findViewById(R.id.rel_delete));
        yes();
        waitUntil("the bill gone", () -> !texts(billing).contains("MS-BILL-1"));
        // Deleting MS-BILL-1 removes the bill record with id 10101.
        assertNull(server.first("inv_bills", "id", "10101"));
    }

    @Test
    public void adminBillsAnEmployeeForItemsFromStock() {
        CreateBillActivity bill = newBill();
        View root = bill.getWindow().getDecorView();
        pick(root, R.id.spinner_user_type, "Employee");
        pick(root, R.id.spinner_user, "Eve Clerk");
        // Picking the employee fills the address field from that employee's data.
        assertEquals("4 Oak Lane", ((android.widget.EditText) bill.findViewById(R.id.edit_address)).getText().toString());
        addItem(bill, "Notebook", "2");
        pick(root, R.id.spinner_is_paid, "Yes");
        tap(bill.findViewById(R.id.btn_create));
        waitUntil("the bill made", () -> bill.isFinishing());
        Map<String, Object> made = server.first("inv_bills", "bill_number", "MS-BILL-2");
        assertEquals("EMP-9001", made.get("user_id"));
        // The bill stores the employee's code as user_id, and the total as text.
        assertEquals("4.4", made.get("total"));
        // creation_date is stored as date and time to the minute, in yyyy-MM-dd HH:mm form.
        assertTrue(String.valueOf(made.get("creation_date")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // A quantity of 2 marks two items as sold, and the history record names the new bill.
        assertEquals(2, server.find("inv_items", i -> "sold".equals(i.get("status"))).size());
        assertEquals("MS-BILL-2", server.first("inv_item_history", "type", "sold").get("bill_no"));
    }

    /** Lets another test drive the bill screens against its own server. */
    BillingTest withServer(server.PortalServer s) {
        // Replaces the inherited server and returns this so calls can be chained.
        server = s;
        return this;
    }

    /** From the bill list's add button to a new bill for the main store, its number shown. */
    CreateBillActivity newBill() {
        BillingActivity billing = adminOpens("Billing", BillingActivity.class);
        tap(billing.findViewById(R.id.fab));
        CreateBillActivity bill = next(billing, CreateBillActivity.class);
        pick(bill.getWindow().getDecorView(), R.id.spinner_store, "Main Store");
        // MS-BILL-2 follows the seeded MS-BILL-1. Waiting for it shows the store choice has loaded
        // the next number.
        waitForText(bill, "MS-BILL-2");
        return bill;
    }

    static void addItem(CreateBillActivity bill, String product, String quantity) {
        pick(bill.getWindow().getDecorView(), R.id.spinner_items, product);
        tap(bill.findViewById(R.id.btn_add_item));
        ViewGroup items = bill.findViewById(R.id.list_items);
        // Each added product appends a row, so the quantity goes into the last child.
        waitUntil("the item row", () -> items.getChildCount() > 0);
        typeIn(items.getChildAt(items.getChildCount() - 1), R.id.edit_quantity, quantity);
        idle();
        // The failure message lists every text on the screen.
        assertTrue(texts(bill), texts(bill).contains("Total: "));
    }
}
