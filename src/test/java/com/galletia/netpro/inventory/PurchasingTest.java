/*
 * Exercises purchase orders from both sides, and the SRN notes recorded against orders. The admin
 * test creates an order from an indent, then edits, approves and deletes orders. The employee test
 * approves an order addressed to him. The SRN test records a note against an order and deletes
 * another note. Several waits read a record map fetched once from the server, so they see a change
 * only while the server updates that map in place.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.employee.activities.PurchaseOrderRequestsActivity;
import com.galletia.netpro.schooladmin.activities.PurchaseOrdersActivity;
import com.galletia.netpro.schooladmin.activities.SRNActivity;

import org.junit.Test;

import java.util.Map;

/** Purchase orders and the supplier receipt notes that bring them into stock. */
public class PurchasingTest extends InventoryScreens {

    @Test
    public void adminOrdersAnIndentEditsApprovesAndDeletesOrders() {
        PurchaseOrdersActivity orders = adminOpens("Purchase Orders", PurchaseOrdersActivity.class);
        // PO-2 carries no indent, so its Indent line shows an empty value.
        assertTrue(visibleTexts(row(orders, "Order No.: PO-2")).contains("Indent: \n"));
        tap(orders.findViewById(R.id.fab));
        View form = form();
        // The form fills in the next order number, PO-4, before anything is picked.
        waitUntil("the order number", () -> visibleTexts(form).contains("PO-4"));
        pick(form, R.id.spinner_indent, "IND-2");
        // Picking an indent selects its product, and the wait lasts until an entry past the first
        // is chosen.
        waitUntil("the indent's product", () -> ((android.widget.Spinner) form.findViewById(R.id.spinner_product)).getSelectedItemPosition() > 0);
        pick(form, R.id.spinner_department, "Administration");
        pick(form, R.id.spinner_employee, "Eve Clerk");
        pick(form, R.id.spinner_supplier_type, "Wholesaler");
        pick(form, R.id.spinner_supplier, "Paper Co");
        tap(form.findViewById(R.id.btn_add));
        row(orders, "Order No.: PO-4");
        Map<String, Object> po = server.first("inv_purchase_orders", "order_no", "PO-4");
        assertEquals("10062", po.get("indent_id"));
        // Quantity 10 and unit price 2 are never typed in this test, so they come with the picked
        // indent.
        assertEquals("10", po.get("quantity"));
        assertEquals("2", po.get("unite_price"));

        tap(row(orders, "PO-4").findViewById(R.id.rel_edit));
        View edit = form();
        // Waits for each of these spinners to load the order's stored choice. The resource entry
        // name labels each wait.
        for (int id : new int[]{R.id.spinner_supplier, R.id.spinner_employee, R.id.spinner_product}) {
            waitUntil("the order's " + edit.getResources().getResourceEntryName(id), () -> ((android.widget.Spinner) edit.findViewById(id)).getSelectedItemPosition() > 0);
        }
        typeIn(edit, R.id.edit_quantity, "8");
        tap(edit.findViewById(R.id.btn_add));
        waitUntil("the order updated", () -> "8".equals(po.get("quantity")));

        tap(row(orders, "PO-4").findViewById(R.id.rel_approve));
        yes();
        waitUntil("the order approved", () -> "1".equals(po.get("approved")));
        // An approved order's row no longer offers the approve button.
        waitUntil("the row updated", () -> row(orders, "PO-4").findViewById(R.id.rel_approve).getVisibility() == View.GONE);

        tap(row(orders, "PO-2").findViewById(R.id.rel_delete));
        yes();
        waitUntil("the order gone", () -> !texts(orders).contains("PO-2"));
        // PO-2 is the record with id 10072, the same order the employee test approves.
        assertNull(server.first("inv_purchase_orders", "id", "10072"));
    }

    @Test
    public void employeeApprovesAPurchaseOrderRequestedOfHim() {
        PurchaseOrderRequestsActivity requests = employeeOpens("Purchase Orders", PurchaseOrderRequestsActivity.class);
        tap(row(requests, "Order No.: PO-2").findViewById(R.id.rel_approve));
        yes();
        waitUntil("the order approved", () -> "1".equals(server.first("inv_purchase_orders", "id", "10072").get("approved")));
        // The employee's list may either drop an approved order or mark it Approved, and either
        // passes.
        waitUntil("the row updated", () -> !texts(requests).contains("PO-2") || visibleTexts(row(requests, "PO-2")).contains("Status: Approved"));
    }

    @Test
    public void adminRecordsAReceiptNoteThatStocksTheOrderAndDeletesOne() {
        SRNActivity srns = adminOpens("SRN", SRNActivity.class);
        row(srns, "SRN No.: SRN-1");
        tap(srns.findViewById(R.id.fab));
        View form = form();
        // The new note number, SRN-2, is filled into the field whose id is edit_item_name.
        waitUntil("the SRN number", () -> "SRN-2".equals(((android.widget.EditText) form.findViewById(R.id.edit_item_name)).getText().toString()));
        // On this form the spinner with id spinner_category_type lists purchase orders.
        pick(form, R.id.spinner_category_type, "PO-3");
        typeIn(form, R.id.edit_item_id, "INV-10");
        typeIn(form, R.id.edit_unit, "1");
        typeIn(form, R.id.edit_invoice, "0");
        typeIn(form, R.id.edit_bill_no, "0");
        // Each date field opens a picker, and tapping its positive button accepts the date it
        // shows. Both dates are set before saving.
        tap(form.findViewById(R.id.date_purchase));
        tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(form.findViewById(R.id.date_bill));
        tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(form.findViewById(R.id.btn_edit_product));
        row(srns, "SRN No.: SRN-2");
        assertShows(srns, "Purchase Order: PO-3");
        Map<String, Object> srn = server.first("inv_srns", "srn_no", "SRN-2");
        assertEquals("10073", srn.get("purchase_order_id"));
        // Recording the note against PO-3 creates two item records that point at the new note.
        assertEquals(2, server.find("inv_items", i -> srn.get("id").equals(i.get("srn_id"))).size());

        tap(row(srns, "SRN-1").findViewById(R.id.rel_delete));
        yes();
        waitUntil("the note gone", () -> !texts(srns).contains("SRN-1"));
        assertNull(server.first("inv_srns", "id", "10081"));
        // Deleting a note also removes the items that point at it.
        assertNull(server.first("inv_items", "srn_id", "10081"));
    }
}
