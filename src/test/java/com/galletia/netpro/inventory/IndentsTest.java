/*
 * Tests indents from both sides. The admin raises, edits, approves and deletes indents. The
 * employee sees the indents raised for him, applies for one and deletes it. Both sign-ins go
 * through the inventory menus, and each change is checked in the list and in the fake server's
 * inv_indents table.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.employee.activities.AppliedIndentsActivity;
import com.galletia.netpro.schooladmin.activities.IndentsActivity;

import org.junit.Test;

import java.util.Map;

public class IndentsTest extends InventoryScreens {

    @Test
    public void adminRaisesEditsApprovesAndDeletesIndents() {
        IndentsActivity indents = adminOpens("Indents", IndentsActivity.class);
        row(indents, "Indent No.: IND-2");
        // A pending indent that needs a purchase order has its edit action hidden.
        assertEquals("a pending indent that needs a purchase order can't be edited",
                View.GONE, row(indents, "IND-2").findViewById(R.id.rel_edit).getVisibility());
        tap(indents.findViewById(R.id.fab));
        View form = form();
        // The add form shows the next indent number, IND-3, after the seeded IND-2.
        waitUntil("the indent number", () -> visibleTexts(form).contains("IND-3"));
        pick(form, R.id.spinner_department, "Administration");
        pick(form, R.id.spinner_employee, "Eve Clerk");
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_category, "Stationery");
        pick(form, R.id.spinner_product, "Notebook");
        typeIn(form, R.id.edit_quantity, "2");
        tap(form.findViewById(R.id.btn_add));
        row(indents, "Indent No.: IND-3");
        Map<String, Object> indent = server.first("inv_indents", "indent_no", "IND-3");
        // The indent stores the employee's code and the product's id, 10041 for Notebook, not
        // their names.
        assertEquals("EMP-9001", indent.get("employee_id"));
        assertEquals("10041", indent.get("product_id"));

        tap(row(indents, "IND-3").findViewById(R.id.rel_edit));
        View edit = form();
        waitUntil("the indent", () -> "2".equals(((android.widget.EditText) edit.findViewById(R.id.edit_quantity)).getText().toString()));
        // Both spinners must move past their first entry before saving. Otherwise the edit could
        // save without the indent's employee and product.
        waitUntil("the product chosen", () -> ((android.widget.Spinner) edit.findViewById(R.id.spinner_product)).getSelectedItemPosition() > 0
                && ((android.widget.Spinner) edit.findViewById(R.id.spinner_employee)).getSelectedItemPosition() > 0);
        typeIn(edit, R.id.edit_quantity, "3");
        tap(edit.findViewById(R.id.btn_add));
        // indent was fetched before the edit, so this poll only ends if the update changes that
        // same map.
        waitUntil("the indent updated", () -> "3".equals(indent.get("order_quantity")));
        // Editing keeps the indent's number.
        assertEquals("IND-3", indent.get("indent_no"));

        tap(row(indents, "IND-3").findViewById(R.id.rel_approve));
        yes();
        // Approval sets approved to "1", and the row then shows "Approved: Yes".
        waitUntil("the indent approved", () -> "1".equals(indent.get("approved")));
        waitUntil("the row updated", () -> visibleTexts(row(indents, "IND-3")).contains("Approved: Yes"));

        tap(row(indents, "IND-2").findViewById(R.id.rel_delete));
        yes();
        waitUntil("the indent gone", () -> !texts(indents).contains("IND-2"));
        // Deleting IND-2 removes the record with id 10062.
        assertNull(server.first("inv_indents", "id", "10062"));
    }

    @Test
    public void employeeSeesTheIndentsRaisedForHimWithoutAnAddButton() {
        IndentsActivity indents = employeeOpens("Indents", IndentsActivity.class);
        row(indents, "Indent No.: IND-2");
        assertShows(indents, "Employee: Eve Clerk");
        // The employee can only view this list, because its add button is hidden.
        assertEquals(View.GONE, indents.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void employeeAppliesForAnIndentAndDeletesIt() {
        AppliedIndentsActivity applied = employeeOpens("Applied Indents", AppliedIndentsActivity.class);
        tap(applied.findViewById(R.id.fab));
        View form = form();
        // The employee's form has no department or employee picker; it starts at the store.
        waitUntil("the indent number", () -> visibleTexts(form).contains("IND-3"));
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_category, "Stationery");
        pick(form, R.id.spinner_product, "Notebook");
        typeIn(form, R.id.edit_quantity, "2");
        tap(form.findViewById(R.id.btn_add));
        row(applied, "Indent No.: IND-3");
        assertShows(applied, "Product: Notebook");
        // The stored applied_by is "8", and the list shows the chosen product.
        assertEquals("8", server.first("inv_indents", "indent_no", "IND-3").get("applied_by"));

        tap(row(applied, "IND-3").findViewById(R.id.rel_delete));
        yes();
        waitUntil("the indent gone", () -> !texts(applied).contains("IND-3"));
        assertNull(server.first("inv_indents", "indent_no", "IND-3"));
    }
}
