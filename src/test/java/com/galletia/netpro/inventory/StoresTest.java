/*
 * Walks one store through add, rename and delete on the stores list, checking both the list and
 * the inv_stores table after each step. The new store's id is captured after it is added, so the
 * later checks follow the same record after its name changes.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.StoresActivity;

import org.junit.Test;

public class StoresTest extends InventoryScreens {

    @Test
    public void adminAddsEditsAndDeletesAStore() {
        StoresActivity stores = adminOpens("Stores", StoresActivity.class);
        row(stores, "Main Store");
        tap(stores.findViewById(R.id.fab));
        View form = form();
        typeIn(form, R.id.edit_term, "Sports Store");
        typeIn(form, R.id.edit_location, "SP");
        tap(form.findViewById(R.id.btn_add));
        row(stores, "Sports Store");
        String id = (String) waitForRecord("inv_stores", "name", "Sports Store").get("id");

        tap(row(stores, "Sports Store").findViewById(R.id.icon_eye));
        View edit = form();
        // Waits for the stored prefix SP to load, so the rename is typed into a filled form.
        waitUntil("the store's prefix", () -> "SP".equals(((android.widget.EditText) edit.findViewById(R.id.edit_location)).getText().toString()));
        typeIn(edit, R.id.edit_term, "Sports Hall Store");
        tap(edit.findViewById(R.id.btn_add));
        row(stores, "Sports Hall Store");
        // The rename updates the same record, found by its captured id.
        assertEquals("Sports Hall Store", server.first("inv_stores", "id", id).get("name"));

        tap(row(stores, "Sports Hall Store").findViewById(R.id.icon_delete));
        yes();
        waitUntil("the store gone", () -> !texts(stores).contains("Sports Hall Store"));
        assertNull(server.first("inv_stores", "id", id));
    }
}
