/*
 * Tests the admin's allotment screen. Two notebooks are allotted from the main store to a student
 * through the add form, then one allotted item is returned from its row, and each step is checked
 * against both the list and the fake server's records.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.AllotmentActivity;

import org.junit.Test;

import java.util.Map;

public class AllotmentTest extends InventoryScreens {

    @Test
    public void adminAllotsItemsToAStudentAndTakesOneBack() {
        AllotmentActivity allotments = adminOpens("Allotment", AllotmentActivity.class);
        tap(allotments.findViewById(R.id.fab));
        View form = form();
        // The form shows the next allotment number, ALT-1, once it is ready.
        waitUntil("the allotment number", () -> visibleTexts(form).contains("ALT-1"));
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_product, "Notebook");
        pick(form, R.id.spinner_department, "Student");
        pick(form, R.id.spinner_employee, "Sam");
        // A quantity of 2 yields two allotment records sharing ALT-1, listed under the unique
        // codes MS-1 and MS-2.
        typeIn(form, R.id.edit_quantity, "2");
        tap(form.findViewById(R.id.btn_add));
        row(allotments, "Unique Code: MS-2");
        assertShows(allotments, "Alloted to: Sam Parker");
        assertEquals(2, server.find("inv_allotments", a -> "ALT-1".equals(a.get("allotment_no"))).size());
        assertEquals("alloted", server.first("inv_items", "id", "10051").get("status"));

        // Returning MS-1 sets item 10051 back to "available", drops MS-1's row and writes a
        // "returned" history record that carries ALT-1.
        tap(row(allotments, "Unique Code: MS-1").findViewById(R.id.rel_return));
        yes();
        waitUntil("the item back", () -> "available".equals(server.first("inv_items", "id", "10051").get("status")));
        waitUntil("the row gone", () -> !texts(allotments).contains("MS-1"));
        Map<String, Object> history = server.first("inv_item_history", "type", "returned");
        assertEquals("ALT-1", history.get("allotment_no"));
    }
}
