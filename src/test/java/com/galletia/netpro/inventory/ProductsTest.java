/*
 * Covers the stores' product list: adding, renaming and deleting a product through the dialog
 * form, and following one item of a product through service and back into its history. Each step
 * acts on the screen and then checks the server's tables. The row() calls whose result goes unused
 * only look a row up, to check that it is listed. The second test relies on the fixture holding a
 * Notebook in Main Store with an item coded MS-2.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.InventoryProductsActivity;
import com.galletia.netpro.schooladmin.activities.ProductItemHistoryActivity;
import com.galletia.netpro.schooladmin.activities.ProductItemsActivity;

import org.junit.Test;

public class ProductsTest extends InventoryScreens {

    @Test
    public void adminAddsEditsAndDeletesAStoresProduct() {
        InventoryProductsActivity products = adminOpens("Products", InventoryProductsActivity.class);
        // Filters the list to Main Store before any row is looked for.
        pick(products.getWindow().getDecorView(), R.id.spinner_department, "Main Store");
        row(products, "Name: Notebook");
        tap(products.findViewById(R.id.fab));
        // The fab opens the product form, and form() returns it.
        View form = form();
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_categories, "Stationery");
        pick(form, R.id.spinner_saleable, "Yes");
        typeIn(form, R.id.edit_name, "Pencil");
        typeIn(form, R.id.edit_tax, "5");
        typeIn(form, R.id.edit_notify, "10");
        typeIn(form, R.id.edit_unit_price, "1");
        tap(form.findViewById(R.id.btn_add_product));
        row(products, "Name: Pencil");
        // The product keeps the picked category as an id, not as its name.
        assertEquals("10011", server.first("inv_products", "name", "Pencil").get("category_id"));

        tap(row(products, "Name: Pencil").findViewById(R.id.icon_eye));
        View edit = form();
        // Waits for the stored name to load into the form before it is changed.
        waitUntil("the product", () -> "Pencil".equals(((android.widget.EditText) edit.findViewById(R.id.edit_name)).getText().toString()));
        pick(edit, R.id.spinner_categories, "Stationery");
        typeIn(edit, R.id.edit_name, "HB Pencil");
        tap(edit.findViewById(R.id.btn_add_product));
        row(products, "Name: HB Pencil");

        tap(row(products, "Name: HB Pencil").findViewById(R.id.icon_delete));
        yes();
        waitUntil("the product gone", () -> !texts(products).contains("HB Pencil"));
        // The product must be gone from the table, not only from the list.
        assertNull(server.first("inv_products", "name", "HB Pencil"));
    }

    @Test
    public void adminSendsAnItemToServiceTakesItBackAndSeesItsHistory() {
        InventoryProductsActivity products = adminOpens("Products", InventoryProductsActivity.class);
        pick(products.getWindow().getDecorView(), R.id.spinner_department, "Main Store");
        // The row's submit icon opens the list of that product's individual items.
        tap(row(products, "Name: Notebook").findViewById(R.id.icon_submit));
        ProductItemsActivity items = next(products, ProductItemsActivity.class);
        tap(row(items, "Unique Code: MS-2").findViewById(R.id.icon_service));
        View form = form();
        // The form fills in a service number, SRV-1, before anything is entered.
        waitUntil("the service number", () -> visibleTexts(form).contains("SRV-1"));
        pick(form, R.id.spinner_supplier_type, "Wholesaler");
        pick(form, R.id.spinner_supplier, "Paper Co");
        // The service reason is typed into the field whose id is edit_quantity.
        typeIn(form, R.id.edit_quantity, "Torn cover");
        tap(form.findViewById(R.id.btn_add));
        // Sending an item to service sets its in_service flag to "1" and writes a history row
        // carrying the service number.
        waitUntil("the item in service", () -> "1".equals(server.first("inv_items", "id", "10052").get("in_service")));
        assertEquals("SRV-1", waitForRecord("inv_item_history", "item_id", "10052").get("service_no"));

        // The row's service icon turns into the undo glyph once the item is in service, which
        // shows the list has reloaded.
        waitUntil("the list reloaded", () -> items.getString(R.string.fa_undo).contentEquals(((android.widget.TextView) row(items, "MS-2").findViewById(R.id.icon_service)).getText()));
        // The Available filter hides items that are in service, so MS-2 drops out of the list.
        pick(items, R.id.spinner_subject, "Available");
        waitUntil("the items in stock", () -> !texts(items).contains("MS-2"));
        // Switches back to All so the MS-2 row can be found again to take it back.
        pick(items, R.id.spinner_subject, "All");
        tap(row(items, "Unique Code: MS-2").findViewById(R.id.icon_service));
        yes();
        // Taking the item back sets in_service to "0".
        waitUntil("the item back", () -> "0".equals(server.first("inv_items", "id", "10052").get("in_service")));

        tap(row(items, "Unique Code: MS-2").findViewById(R.id.icon_submit));
        ProductItemHistoryActivity history = next(items, ProductItemHistoryActivity.class);
        // The item's history shows the service by its number.
        waitForText(history, "Reference: Service No.SRV-1");
        assertShows(history, "Type: Service");
    }
}
