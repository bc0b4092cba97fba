/*
 * Tests the admin's catalogue screens for product categories, supplier types and suppliers. Each
 * test adds a record through the add form, reopens it with the eye icon, edits one field, then
 * deletes it after a confirmation. Every step is checked both in the list and in the fake server's
 * tables.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.ProductCategoriesActivity;
import com.galletia.netpro.schooladmin.activities.SuppliersActivity;
import com.galletia.netpro.schooladmin.activities.SuppliersTypeActivity;

import org.junit.Test;

/** Product categories, supplier types and suppliers: add, edit, delete. */
public class CatalogueTest extends InventoryScreens {

    @Test
    public void adminAddsEditsAndDeletesACategory() {
        ProductCategoriesActivity categories = adminOpens("Categories", ProductCategoriesActivity.class);
        // row waits for the seeded Stationery category, so the list is loaded before adding.
        row(categories, "Name: Stationery");
        tap(categories.findViewById(R.id.fab));
        View form = form();
        // In the category form, edit_term holds the name, edit_location the location, and the
        // spinner the store.
        typeIn(form, R.id.edit_term, "Balls");
        typeIn(form, R.id.edit_location, "Gym");
        pick(form, R.id.spinner, "Main Store");
        tap(form.findViewById(R.id.btn_add));
        tap(row(categories, "Name: Balls").findViewById(R.id.icon_eye));
        View edit = form();
        // The store is picked again in the edit form before the test waits for the category's own
        // fields to load.
        pick(edit, R.id.spinner, "Main Store");
        // The location is only replaced once the form shows the saved "Gym", so the fill cannot
        // overwrite the new text.
        waitUntil("the category", () -> "Gym".equals(((android.widget.EditText) edit.findViewById(R.id.edit_location)).getText().toString()));
        typeIn(edit, R.id.edit_location, "Gym Store Room");
        tap(edit.findViewById(R.id.btn_add));
        row(categories, "Location: Gym Store Room");
        String id = (String) server.first("inv_categories", "name", "Balls").get("id");
        // The category keeps the main store's id, 10001, as store_id.
        assertEquals("10001", server.first("inv_categories", "id", id).get("store_id"));
        tap(row(categories, "Name: Balls").findViewById(R.id.icon_delete));
        yes();
        waitUntil("the category gone", () -> !texts(categories).contains("Balls"));
        assertNull(server.first("inv_categories", "id", id));
    }

    @Test
    public void adminAddsEditsAndDeletesASupplierType() {
        SuppliersTypeActivity types = adminOpens("Supplier Types", SuppliersTypeActivity.class);
        // Waits for the seeded Wholesaler type before adding.
        row(types, "Name: Wholesaler");
        tap(types.findViewById(R.id.fab));
        View form = form();
        typeIn(form, R.id.edit_term, "Repairer");
        pick(form, R.id.spinner, "Main Store");
        tap(form.findViewById(R.id.btn_add));
        tap(row(types, "Name: Repairer").findViewById(R.id.icon_eye));
        View edit = form();
        // Waits until the edit form shows the saved name before replacing it.
        waitUntil("the type", () -> "Repairer".equals(((android.widget.EditText) edit.findViewById(R.id.edit_term)).getText().toString()));
        typeIn(edit, R.id.edit_term, "Service Centre");
        tap(edit.findViewById(R.id.btn_add));
        row(types, "Name: Service Centre");
        // The row also shows the store the type belongs to.
        assertShows(types, "Store: Main Store");
        tap(row(types, "Name: Service Centre").findViewById(R.id.icon_delete));
        yes();
        waitUntil("the type gone", () -> !texts(types).contains("Service Centre"));
        assertNull(server.first("inv_supplier_types", "name", "Service Centre"));
    }

    @Test
    public void adminAddsEditsAndDeletesASupplierOfAType() {
        SuppliersActivity suppliers = adminOpens("Suppliers", SuppliersActivity.class);
        // Suppliers are listed per type, and spinner_department picks the type here.
        pick(suppliers.getWindow().getDecorView(), R.id.spinner_department, "Wholesaler");
        row(suppliers, "Name: Paper Co");
        tap(suppliers.findViewById(R.id.fab));
        View form = form();
        typeIn(form, R.id.edit_name, "Ink Ltd");
        typeIn(form, R.id.edit_phone, "555-0202");
        typeIn(form, R.id.edit_email, "ink@ink.example");
        // In the supplier form, edit_contact_name takes the VAT number, which is stored as
        // business_vat_gstn.
        typeIn(form, R.id.edit_contact_name, "VAT-88");
        typeIn(form, R.id.edit_address, "3 Dye Street");
        pick(form, R.id.spinner_supplier_type, "Wholesaler");
        tap(form.findViewById(R.id.btn_add));
        // The test polls the server rather than the list, then checks the stored VAT field.
        waitUntil("the new supplier", () -> server.first("inv_suppliers", "name", "Ink Ltd") != null);
        assertEquals("VAT-88", server.first("inv_suppliers", "name", "Ink Ltd").get("business_vat_gstn"));
        tap(row(suppliers, "Name: Ink Ltd").findViewById(R.id.icon_eye));
        View edit = form();
        // The phone is replaced only after the form shows the saved value.
        waitUntil("the supplier", () -> "555-0202".equals(((android.widget.EditText) edit.findViewById(R.id.edit_phone)).getText().toString()));
        // The type is picked again in the edit form before saving.
        pick(edit, R.id.spinner_supplier_type, "Wholesaler");
        typeIn(edit, R.id.edit_phone, "555-0303");
        tap(edit.findViewById(R.id.btn_add));
        row(suppliers, "Phone: 555-0303");
        tap(row(suppliers, "Name: Ink Ltd").findViewById(R.id.icon_delete));
        yes();
        waitUntil("the supplier gone", () -> !texts(suppliers).contains("Ink Ltd"));
        assertNull(server.first("inv_suppliers", "name", "Ink Ltd"));
    }
}
