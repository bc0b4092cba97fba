/*
 * Drives the school admin's product register screens against the test server's tables. Each test
 * opens the register as the admin, taps a tile, and then checks what the screens show and what the
 * tables hold afterwards. Most tests start from desks(), which narrows the product list to the one
 * student desk so its rows can be found by serial code. The register field is set by desks() and
 * read again when the service test goes back to the register's tiles, so that path must call
 * desks() first. Tests that need an already allotted desk edit the fixture record directly before
 * any screen opens.
 */
package com.galletia.netpro.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.AddProductActivity;
import com.galletia.netpro.schooladmin.activities.AllotProductActivity;
import com.galletia.netpro.schooladmin.activities.InventoryActivity;
import com.galletia.netpro.schooladmin.activities.ProductsActivity;
import com.galletia.netpro.schooladmin.activities.ClasswiseProductsActivity;
import com.galletia.netpro.schooladmin.activities.EditProductActivity;
import com.galletia.netpro.schooladmin.activities.ServiceReportActivity;
import com.galletia.netpro.schooladmin.activities.SendToServiceActivity;
import com.galletia.netpro.schooladmin.activities.SellerActivity;
import com.galletia.netpro.schooladmin.activities.AddSellerActivity;
import com.galletia.netpro.schooladmin.activities.EditSellerActivity;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.schooladmin.activities.TeacherProductsActivity;

import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

public class ProductRegisterTest extends InventoryScreens {

    /**
     * Set by desks() and kept so a test can return to the register's tiles after leaving the
     * product list. Tests that open the register themselves use a local variable instead.
     */
    private InventoryActivity register;

    /**
     * Opens Products from the register and narrows it with the three spinners down to the student
     * desk. The wait on its serial code makes sure the list has loaded before the caller looks for
     * rows.
     */
    private ProductsActivity desks() {
        register = adminOpens("Product Register", InventoryActivity.class);
        tapTile(register, "Products");
        ProductsActivity products = next(register, ProductsActivity.class);
        pick(products, R.id.spinner_class, "Furniture");
        pick(products, R.id.spinner_section, "Desks");
        pick(products, R.id.spinner_month, "Student Desk");
        waitForText(products, "Serial Code: DSK-1");
        return products;
    }

    @Test
    public void adminFindsAProductByTypeAndCategoryAndAddsOne() {
        ProductsActivity products = desks();
        assertShows(products, "Supplier: Desk World");
        assertShows(products, "Invoice: INV-7");
        assertShows(products, "Category: Desks");
        tap(products.findViewById(R.id.fab));
        AddProductActivity add = next(products, AddProductActivity.class);
        pick(add, R.id.spinner_category_type, "Electronics");
        pick(add, R.id.spinner_categories, "Projectors");
        pick(add, R.id.spinner_seller, "Desk World");
        type(add, R.id.edit_item_name, "Projector");
        type(add, R.id.edit_item_id, "PRJ-1");
        type(add, R.id.edit_price, "300");
        tap(add.findViewById(R.id.btn_edit_product));
        waitForToast("Successfully Added Product");
        // The new record is found by the typed item id. It keeps the picked category and seller as
        // ids, not as the names shown in the spinners.
        Map<String, Object> added = waitForRecord("inv_register", "product_unique_id", "PRJ-1");
        assertEquals("10212", added.get("categories_id"));
        assertEquals("10221", added.get("seller_id"));
    }

    @Test
    public void adminDeletesAProduct() {
        ProductsActivity products = desks();
        // Deleting the only desk leaves the filtered list empty, which the screen shows as No
        // Data.
        tap(row(products, "Serial Code: DSK-1").findViewById(R.id.rel_delete));
        yes();
        waitForText(products, "No Data");
        // The desk must be gone from the register table itself, not only from the list.
        assertNull(server.first("inv_register", "product_id", "10231"));
    }

    @Test
    public void adminAllotsAProductToAClassSection() {
        ProductsActivity products = desks();
        // Allot is reached through the row's popup menu, not through a button on the row.
        popupItem(row(products, "Serial Code: DSK-1"), R.id.allot);
        AllotProductActivity allot = next(products, AllotProductActivity.class);
        pick(allot, R.id.spinner_class, "Grade 1");
        pick(allot, R.id.spinner_section, "A");
        tap(allot.findViewById(R.id.btn_allot_product));
        waitForToast("Successfully allotted Product to Class");
        // Hands an OK result back to the list, after which the test expects the list to show the
        // allotment.
        resultOk(products);
        waitForText(products, "Allotted to: Grade 1 A");
        // The status string is spelled "Alloted" as the server stores it. An allotment row is also
        // written, and it holds the class and section label under employee_name.
        assertEquals("Alloted", server.first("inv_register", "product_id", "10231").get("status"));
        Map<String, Object> allotment = server.first("inv_allotments", "register_product_id", "10231");
        assertEquals("Grade 1 A", allotment.get("employee_name"));
        assertEquals("DSK-1", allotment.get("unique_code"));
    }

    @Test
    public void adminSeesWhatATeacherHoldsAndTakesItBack() {
        // Marks the desk as held by teacher 3 before any screen opens. The later wait reads this
        // same map, so it sees the return only because the server updates that record in place.
        Map<String, Object> desk = server.first("inv_register", "product_id", "10231");
        desk.put("status", "Alloted");
        desk.put("user_type", "teacher");
        desk.put("teacher_id", "3");
        desk.put("allotted_to", "Tara Teach");
        // A local register, not the field, because desks() is not called in this test.
        InventoryActivity register = adminOpens("Product Register", InventoryActivity.class);
        tapTile(register, "Teacherwise Allotment");
        TeacherProductsActivity held = next(register, TeacherProductsActivity.class);
        pick(held, R.id.spinner_class, "Tara Teach");
        waitForText(held, "Allotted to: Tara Teach");
        popupItem(row(held, "Serial Code: DSK-1"), R.id.return_product);
        yes();
        // A return must set the status back to Available and clear the teacher id.
        waitUntil("the desk back", () -> "Available".equals(desk.get("status")));
        assertNull(desk.get("teacher_id"));
    }

    @Test
    public void adminSendsAProductToServiceAndTheReportListsIt() {
        ProductsActivity products = desks();
        popupItem(row(products, "Serial Code: DSK-1"), R.id.service);
        SendToServiceActivity service = next(products, SendToServiceActivity.class);
        pick(service, R.id.spinner_vendor, "Desk World");
        type(service, R.id.edit_amount, "15");
        type(service, R.id.edit_reason, "Loose leg");
        tap(service.findViewById(R.id.btn_send));
        waitForToast("Send To Service Successfully");
        // Sending to service changes the register status to Service before the report is opened.
        assertEquals("Service", server.first("inv_register", "product_id", "10231").get("status"));
        // Closes the product list so the register's tiles can be used next, through the register
        // field that desks() set.
        products.finish();
        tapTile(register, "Product Service Report");
        ServiceReportActivity report = next(register, ServiceReportActivity.class);
        waitForText(report, "Reason For Service: Loose leg");
        assertShows(report, "Product: Student Desk");
        assertShows(report, "Vendor: Desk World");
    }

    @Test
    public void adminAddsASeller() {
        InventoryActivity register = adminOpens("Product Register", InventoryActivity.class);
        tapTile(register, "Seller");
        SellerActivity sellers = next(register, SellerActivity.class);
        waitForText(sellers, "Name: Desk World");
        tap(sellers.findViewById(R.id.fab));
        AddSellerActivity add = next(sellers, AddSellerActivity.class);
        type(add, R.id.edit_name, "Lamp House");
        type(add, R.id.edit_phone, "555-0140");
        type(add, R.id.edit_email, "lamp@house.example");
        type(add, R.id.edit_contact_name, "Ben Ray");
        type(add, R.id.edit_address, "8 Light Road");
        tap(add.findViewById(R.id.btn_add));
        waitForToast("Successfully Added Seller");
        // The seller record is found by name, and the contact name is stored under
        // seller_contact_person.
        assertEquals("Ben Ray", waitForRecord("inv_sellers", "seller_name", "Lamp House").get("seller_contact_person"));
        // The OK result lets the seller list reload, so the new seller appears in it.
        resultOk(sellers);
        waitForText(sellers, "Name: Lamp House");
    }

    @Test
    public void adminEditsAProduct() {
        ProductsActivity products = desks();
        tap(row(products, "Serial Code: DSK-1").findViewById(R.id.rel_edit));
        EditProductActivity edit = next(products, EditProductActivity.class);
        // Waits for the stored price of 40 to reach the form, so the new price is typed over the
        // loaded value rather than racing it.
        waitUntil("the product", () -> "40".equals(((TextView) edit.findViewById(R.id.edit_price)).getText().toString()));
        type(edit, R.id.edit_price, "45");
        tap(edit.findViewById(R.id.btn_edit_product));
        waitForToast("Product Edited Successfully");
        Map<String, Object> desk = server.first("inv_register", "product_id", "10231");
        assertEquals("45", desk.get("rate"));
        // Editing the price must leave the product's unique id unchanged.
        assertEquals("DSK-1", desk.get("product_unique_id"));
        resultOk(products);
        waitForText(products, "Price Per Unit: 45");
    }

    @Test
    public void adminSeesWhatAClassSectionHoldsAndDeletesIt() {
        // Marks the desk as allotted to class 1, section 1, which the classwise screen shows as
        // Grade 1 A.
        Map<String, Object> desk = server.first("inv_register", "product_id", "10231");
        desk.put("status", "Alloted");
        desk.put("user_type", "class");
        desk.put("class_id", "1");
        desk.put("section_id", "1");
        InventoryActivity register = adminOpens("Product Register", InventoryActivity.class);
        tapTile(register, "Classwise Allotment");
        ClasswiseProductsActivity held = next(register, ClasswiseProductsActivity.class);
        pick(held, R.id.spinner_class, "Grade 1");
        pick(held, R.id.spinner_section, "A");
        waitForText(held, "Allotted to: Grade 1 A");
        tap(row(held, "Serial Code: DSK-1").findViewById(R.id.rel_delete));
        yes();
        waitForText(held, "No Data");
        // Deleting from the classwise screen removes the register record itself, not only the
        // allotment.
        assertNull(server.first("inv_register", "product_id", "10231"));
    }

    @Test
    public void adminEditsASellerAndOpensItsCard() {
        // Gives the Desk World seller an attached file name, so its eye icon has something to
        // open.
        server.first("inv_sellers", "seller_id", "10221").put("attached_document", "9002_transfer-certificate.pdf");
        InventoryActivity register = adminOpens("Product Register", InventoryActivity.class);
        tapTile(register, "Seller");
        SellerActivity sellers = next(register, SellerActivity.class);
        tap(row(sellers, "Name: Desk World").findViewById(R.id.icon_submit));
        EditSellerActivity edit = next(sellers, EditSellerActivity.class);
        // Waits for the stored contact name to load, so that the phone typed next is not
        // overwritten.
        waitUntil("the seller", () -> "Ann Lee".equals(((TextView) edit.findViewById(R.id.edit_contact_name)).getText().toString()));
        type(edit, R.id.edit_phone, "555-0999");
        tap(edit.findViewById(R.id.btn_add));
        // The save is checked on the server, since this screen's message is not read.
        waitUntil("the update", () -> "555-0999".equals(server.first("inv_sellers", "seller_id", "10221").get("seller_phone_number")));
        resultOk(sellers);
        // The row is found by the new phone number, which shows the list reloaded after the edit.
        tap(row(sellers, "555-0999").findViewById(R.id.icon_eye));
        // The expected file_url is the uploads address with the stored file name at its end.
        assertEquals("http://school-portal.example/uploads/9002_transfer-certificate.pdf",
                next(sellers, WebViewActivity.class).getIntent().getStringExtra("file_url"));
    }

    @Test
    public void adminAllotsAProductToATeacher() {
        ProductsActivity products = desks();
        popupItem(row(products, "Serial Code: DSK-1"), R.id.allot);
        AllotProductActivity allot = next(products, AllotProductActivity.class);
        // On the Teacher tab the same spinner_class lists teachers, which is why a teacher's name
        // is picked from it.
        tapText(allot.findViewById(R.id.tablayout), "Teacher");
        pick(allot, R.id.spinner_class, "Tara Teach");
        tap(allot.findViewById(R.id.btn_allot_product));
        waitUntil("the allotment", () -> "Alloted".equals(server.first("inv_register", "product_id", "10231").get("status")));
        // The allotment is recorded against a teacher through user_type.
        assertEquals("teacher", server.first("inv_register", "product_id", "10231").get("user_type"));
    }
}
