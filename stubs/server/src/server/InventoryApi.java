// Stand-in school portal: inventory, purchasing, billing and allotment.
package server;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InventoryApi {
    /** Session fields every form carries; they are not record data. */
    private static final List<String> SESSION = List.of("school_id", "running_year", "user_type", "user_id", "record_id");

    static void register(PortalServer s) {
        crud(s, "inventory_store", "inv_stores", "store_id");
        s.on("get_inventory_stores", p -> list(s, "inv_stores", p));
        crud(s, "inventory_product_category", "inv_categories", "category_id");
        s.on("get_inventory_product_categories", p -> list(s, "inv_categories", p, "store_id"));
        s.on("delete_inventory_category", delete(s, "inv_categories", "category_id"));
        crud(s, "inventory_supplier_type", "inv_supplier_types", "supplier_type_id");
        s.on("get_inventory_supplier_types", p -> list(s, "inv_supplier_types", p));
        crud(s, "inventory_supplier", "inv_suppliers", "supplier_id");
        s.on("get_inventory_suppliers", p -> list(s, "inv_suppliers", p, "supplier_type_id"));
        crud(s, "inventory_product", "inv_products", "product_id");
        s.on("get_inventory_products", p -> list(s, "inv_products", p, "store_id", "category_id"));
        s.on("get_inventory_product_items", p -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> i : SchoolAdminApi.match(s, "inv_items", p, "product_id")) {
                String st = p.getOrDefault("status", "all");
                boolean inService = str(i, "in_service").equals("1");
                if (st.equals("all") || (st.equals("in_service") ? inService : str(i, "status").equals(st) && !(inService && st.equals("available")))) items.add(view(s, i));
            }
            return PortalServer.reply("records", items);
        });
        s.on("get_inventory_product_item_history", p -> PortalServer.reply("records", SchoolAdminApi.match(s, "inv_item_history", p, "item_id")));
        s.on("get_next_service_no", p -> number(s, "service_no", "inv_item_history", "SRV-"));
        s.on("inventory_send_item_to_service", p -> {
            Map<String, Object> i = s.first("inv_items", "id", p.get("item_id"));
            if (i == null) return PortalServer.fail("Item not found");
            if (s.first("inv_suppliers", "id", p.get("supplier_id")) == null) return PortalServer.fail("Supplier not found");
            i.put("in_service", "1");
            history(s, i, "service", "service_no", p.get("service_no")).put("reason", p.get("reason"));
            return PortalServer.ok("Item sent to service");
        });
        s.on("inventory_return_item_from_service", p -> {
            Map<String, Object> i = s.first("inv_items", "id", p.get("item_id"));
            if (i == null || !str(i, "in_service").equals("1")) return PortalServer.fail("Item is not in service");
            i.put("in_service", "0");
            history(s, i, "returned from service", "service_no", "");
            return PortalServer.ok("Item returned from service");
        });

        // Indents: raised by the admin for an employee, or applied for by the employee himself.
        s.on("get_next_indent_no", p -> number(s, "indent_no", "inv_indents", "IND-"));
        s.on("get_inventory_indent", p -> record(s, "inv_indents", p.get("record_id")));
        s.on("get_inventory_indents", p -> records(s.find("inv_indents", r -> (!"employee".equals(p.get("user_type")) || str(r, "employee_id").equals(employeeId(s, p)))
                && (!"1".equals(p.get("has_no_po")) || s.first("inv_purchase_orders", "indent_id", str(r, "id")) == null)), s));
        s.on("add_inventory_indent", p -> saveIndent(s, p));
        s.on("add_inventory_apply_indent", p -> {
            p.put("employee_id", employeeId(s, p));
            p.put("applied_by", p.get("user_id"));
            return saveIndent(s, p);
        });
        s.on("get_inventory_applied_indents", p -> records(s.find("inv_indents", r -> str(r, "applied_by").equals(p.get("user_id"))), s));
        s.on("inventory_approve_indent", p -> approve(s, "inv_indents", p.get("indent_id"), p));
        s.on("delete_inventory_indent", delete(s, "inv_indents", "indent_id"));
        s.on("delete_inventory_applied_indent", delete(s, "inv_indents", "indent_id"));

        s.on("get_next_purchase_order_no", p -> number(s, "order_no", "inv_purchase_orders", "PO-"));
        s.on("get_inventory_purchase_order", p -> record(s, "inv_purchase_orders", p.get("record_id")));
        s.on("get_inventory_purchase_orders", p -> records(s.find("inv_purchase_orders", r -> (!"1".equals(p.get("is_approved")) || str(r, "approved").equals("1"))
                && (!"1".equals(p.get("has_no_srn")) || s.first("inv_srns", "purchase_order_id", str(r, "id")) == null)), s));
        s.on("get_inventory_requested_purchase_orders", p -> records(s.find("inv_purchase_orders", r -> str(r, "employee_id").equals(employeeId(s, p))), s));
        s.on("add_inventory_purchase_order", p -> {
            if (s.first("inv_products", "id", p.get("product_id")) == null) return PortalServer.fail("Product not found");
            Map<String, Object> po = p.containsKey("record_id") ? s.first("inv_purchase_orders", "id", p.get("record_id")) : null;
            if (po == null) {
                po = s.insert("inv_purchase_orders", new LinkedHashMap<>());
                po.put("order_no", next(s, "order_no", "inv_purchase_orders", "PO-"));
                po.put("approved", "0");
            }
            put(po, p);
            po.put("unite_price", p.get("unit_price"));
            po.put("approver_id", p.get("employee_id"));
            return PortalServer.ok("Purchase order saved");
        });
        s.on("inventory_approve_purchase_order", p -> approve(s, "inv_purchase_orders", p.get("purchase_order_id"), p));
        s.on("delete_inventory_purchase_order", delete(s, "inv_purchase_orders", "purchase_order_id"));

        // A receipt note brings the ordered quantity of an approved order into stock.
        s.on("get_next_srn_no", p -> number(s, "srn_no", "inv_srns", "SRN-"));
        s.on("get_supplier_receipt_notes", p -> records(s.table("inv_srns"), s));
        s.on("add_supplier_receipt_note", p -> {
            Map<String, Object> po = s.first("inv_purchase_orders", "id", p.get("purchase_order_id"));
            if (po == null || !str(po, "approved").equals("1")) return PortalServer.fail("Purchase order is not approved");
            Map<String, Object> srn = s.insert("inv_srns", new LinkedHashMap<>());
            put(srn, p);
            Map<String, Object> product = s.first("inv_products", "id", str(po, "product_id"));
            Map<String, Object> store = s.first("inv_stores", "id", str(product, "store_id"));
            for (int n = Integer.parseInt(str(po, "quantity")); n > 0; n--) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("product_id", product.get("id"));
                i.put("unique_code", next(s, "unique_code", "inv_items", str(store, "inv_prefix") + "-"));
                i.put("status", "available");
                i.put("in_service", "0");
                i.put("srn_id", srn.get("id"));
                s.insert("inv_items", i);
            }
            return PortalServer.ok("Supplier receipt note added");
        });
        // A deleted note's items leave stock with it.
        s.on("delete_supplier_receipt", p -> {
            s.table("inv_items").removeIf(i -> str(i, "srn_id").equals(p.get("srn_id")));
            return delete(s, "inv_srns", "srn_id").apply(p);
        });

        // Bills sell, and allotments lend out, the product's available items.
        s.on("inventory_get_next_bill_no", p -> {
            Map<String, Object> store = s.first("inv_stores", "id", p.get("store_id"));
            if (store == null) return PortalServer.fail("Store not found");
            return PortalServer.reply("value", next(s, "bill_number", "inv_bills", str(store, "inv_prefix") + "-BILL-"));
        });
        s.on("inventory_create_bill", p -> {
            List<Map<String, String>> items = PortalServer.GSON.fromJson(p.get("items"), new TypeToken<List<Map<String, String>>>() {}.getType());
            double total = 0;
            for (Map<String, String> it : items) {
                Map<String, Object> product = s.first("inv_products", "id", it.get("product_id"));
                int qty = Integer.parseInt(it.get("qty"));
                if (product == null || available(s, it.get("product_id")).size() < qty) return shortOf(s, product);
                total += qty * num(product, "unit_price") * (1 + num(product, "tax") / 100);
            }
            Map<String, Object> bill = s.insert("inv_bills", new LinkedHashMap<>());
            bill.put("store_id", p.get("store_id"));
            bill.put("bill_number", p.get("bill_number"));
            bill.put("user_type", p.get("bill_user_type"));
            bill.put("user_id", p.get("bill_user_id"));
            bill.put("user_address", p.get("user_address"));
            bill.put("creation_date", p.get("creation_date") + now().substring(10));
            bill.put("is_paid", p.get("is_paid"));
            bill.put("items", items);
            bill.put("total", String.valueOf(total + parse(p.get("additional_charges")) - parse(p.get("discount"))));
            for (Map<String, String> it : items) {
                for (Map<String, Object> i : available(s, it.get("product_id")).subList(0, Integer.parseInt(it.get("qty")))) {
                    i.put("status", "sold");
                    i.put("bill_id", bill.get("id"));
                    history(s, i, "sold", "bill_no", p.get("bill_number"));
                }
            }
            return PortalServer.ok("Bill created");
        });
        s.on("get_inventory_billings", p -> {
            List<Map<String, Object>> bills = new ArrayList<>();
            for (Map<String, Object> b : SchoolAdminApi.match(s, "inv_bills", p, "store_id")) {
                Map<String, Object> v = new LinkedHashMap<>(b);
                v.put("store_name", str(s.first("inv_stores", "id", str(b, "store_id")), "name"));
                bills.add(v);
            }
            return PortalServer.reply("records", bills);
        });
        // A deleted bill's sold items come back into stock.
        s.on("inventory_delete_bill", p -> {
            for (Map<String, Object> i : s.find("inv_items", i -> str(i, "bill_id").equals(p.get("bill_id")))) {
                i.put("status", "available");
                i.remove("bill_id");
            }
            return delete(s, "inv_bills", "bill_id").apply(p);
        });
        s.on("inventory_get_users_by_user_type", p -> {
            Map<String, Object> r = PortalServer.ok("");
            switch (p.get("user_type")) {
                case "employee":
                    r.put("records", s.table("employees"));
                    break;
                case "student":
                    List<Map<String, Object>> students = new ArrayList<>();
                    for (Map<String, Object> st : s.table("students")) {
                        Map<String, Object> v = new LinkedHashMap<>(st);
                        v.put("id", st.get("student_id"));
                        students.add(v);
                    }
                    r.put("students", students);
                    break;
                case "parent":
                    List<Map<String, Object>> parents = new ArrayList<>();
                    for (Map<String, Object> u : s.find("users", u -> str(u, "user_type").equals("parent"))) {
                        Map<String, Object> v = new LinkedHashMap<>(u);
                        v.put("parent_id", u.get("id"));
                        v.remove("password");
                        v.remove("user_token");
                        parents.add(v);
                    }
                    r.put("records", parents);
                    break;
                default:
                    r.put("records", s.table("classes"));
            }
            return r;
        });
        s.on("get_next_allotment_no", p -> number(s, "allotment_no", "inv_allotments", "ALT-"));
        s.on("inventory_add_allotment", p -> {
            Map<String, Object> product = s.first("inv_products", "id", p.get("product_id"));
            int qty = Integer.parseInt(p.get("quantity"));
            if (product == null || available(s, p.get("product_id")).size() < qty) return shortOf(s, product);
            String to = allottee(s, p.get("alloted_type"), p.get("alloted_rel_id"));
            if (to == null) return PortalServer.fail("Nobody to allot to");
            for (Map<String, Object> i : available(s, p.get("product_id")).subList(0, qty)) {
                i.put("status", "alloted");
                history(s, i, "alloted", "allotment_no", p.get("allotment_no"));
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("allotment_no", p.get("allotment_no"));
                a.put("alloted_type", p.get("alloted_type"));
                a.put("alloted_rel_id", p.get("alloted_rel_id"));
                a.put("allot_time", now());
                a.put("item_id", i.get("id"));
                a.put("unique_code", i.get("unique_code"));
                a.put("product_name", product.get("name"));
                a.put("employee_name", to);
                s.insert("inv_allotments", a);
            }
            return PortalServer.ok("Alloted");
        });
        s.on("get_inventory_allotments", p -> PortalServer.reply("records", s.table("inv_allotments")));
        s.on("inventory_return_alloted", p -> {
            Map<String, Object> a = s.first("inv_allotments", "item_id", p.get("item_id"));
            if (a == null) return PortalServer.fail("Item is not alloted");
            s.table("inv_allotments").remove(a);
            Map<String, Object> i = s.first("inv_items", "id", p.get("item_id"));
            i.put("status", "available");
            history(s, i, "returned", "allotment_no", str(a, "allotment_no"));
            return PortalServer.ok("Returned");
        });
        s.on("get_settings", p -> PortalServer.reply("records", s.table("settings").stream().collect(LinkedHashMap::new, Map::putAll, Map::putAll)));
    }

    /** get_X (one record by record_id), add_X (a new record, or the one with record_id), delete_X (by idParam). */
    private static void crud(PortalServer s, String name, String table, String idParam) {
        s.on("get_" + name, p -> record(s, table, p.get("record_id")));
        s.on("add_" + name, p -> {
            if (p.containsKey("store_id") && s.first("inv_stores", "id", p.get("store_id")) == null) return PortalServer.fail("Store not found");
            Map<String, Object> r = p.containsKey("record_id") ? s.first(table, "id", p.get("record_id")) : s.insert(table, new LinkedHashMap<>());
            if (r == null) return PortalServer.fail("Record not found");
            put(r, p);
            return PortalServer.ok("Saved");
        });
        s.on("delete_" + name, delete(s, table, idParam));
    }

    private static java.util.function.Function<Map<String, String>, Object> delete(PortalServer s, String table, String idParam) {
        return p -> s.table(table).remove(s.first(table, "id", p.get(idParam))) ? PortalServer.ok("Deleted") : PortalServer.fail("Record not found");
    }

    private static void put(Map<String, Object> r, Map<String, String> p) {
        p.forEach((k, v) -> {
            if (!SESSION.contains(k)) r.put(k, v);
        });
    }

    /** The employee record of the signed-in user (the one with the user's email). */
    private static String employeeId(PortalServer s, Map<String, String> p) {
        Map<String, Object> e = s.first("employees", "email", str(s.first("users", "id", p.get("user_id")), "email"));
        return e == null ? p.get("user_id") : str(e, "employee_id");
    }

    private static Object saveIndent(PortalServer s, Map<String, String> p) {
        if (s.first("inv_products", "id", p.get("product_id")) == null) return PortalServer.fail("Product not found");
        Map<String, Object> r = p.containsKey("record_id") ? s.first("inv_indents", "id", p.get("record_id")) : null;
        if (r == null) {
            r = s.insert("inv_indents", new LinkedHashMap<>());
            r.put("approved", "0");
        }
        put(r, p);
        return PortalServer.ok("Indent saved");
    }

    private static Object approve(PortalServer s, String table, String id, Map<String, String> p) {
        Map<String, Object> r = s.first(table, "id", id);
        if (r == null) return PortalServer.fail("Record not found");
        r.put("approved", "1");
        r.putIfAbsent("approver_id", p.get("user_id"));
        r.put("approver_user_type", p.get("user_type"));
        return PortalServer.ok("Approved");
    }

    private static Map<String, Object> record(PortalServer s, String table, String id) {
        Map<String, Object> r = s.first(table, "id", id);
        if (r == null) return PortalServer.fail("Record not found");
        return PortalServer.reply("record", view(s, r));
    }

    private static Map<String, Object> list(PortalServer s, String table, Map<String, String> p, String... keys) {
        return records(SchoolAdminApi.match(s, table, p, keys), s);
    }

    private static Map<String, Object> records(List<Map<String, Object>> found, PortalServer s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : found) out.add(view(s, r));
        return PortalServer.reply("records", out);
    }

    /** A record with the names of what it refers to, and a product's count of items in stock. */
    private static Map<String, Object> view(PortalServer s, Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        Map<String, Object> product = s.first("inv_products", "id", str(r, "product_id"));
        if (r.containsKey("product_id")) {
            v.put("product_name", str(product, "name"));
            if (!r.containsKey("store_id")) v.put("store_id", str(product, "store_id"));
            if (!r.containsKey("category_id")) v.put("category_id", str(product, "category_id"));
        }
        String store = str(s.first("inv_stores", "id", str(v, "store_id")), "name");
        v.put("store", store);
        v.put("store_name", store);
        v.put("category_name", str(s.first("inv_categories", "id", str(v, "category_id")), "name"));
        v.put("type", str(s.first("inv_supplier_types", "id", str(r, "supplier_type_id")), "name"));
        v.put("supplier_name", str(s.first("inv_suppliers", "id", str(r, "supplier_id")), "name"));
        Map<String, Object> employee = s.first("employees", "employee_id", str(r, "employee_id"));
        v.put("employee_name", (str(employee, "fname") + " " + str(employee, "lname")).trim());
        v.put("department_id", str(employee, "department_id"));
        v.put("department_name", str(s.first("departments", "id", str(employee, "department_id")), "department_name"));
        Map<String, Object> approver = s.first("employees", "employee_id", str(r, "approver_id"));
        v.put("approver_name", approver == null ? str(s.first("users", "id", str(r, "approver_id")), "name") : (str(approver, "fname") + " " + str(approver, "lname")).trim());
        Map<String, Object> indent = s.first("inv_indents", "id", str(r, "indent_id"));
        v.put("indent_no", indent == null ? str(r, "indent_no") : indent.get("indent_no"));
        Map<String, Object> po = s.first("inv_purchase_orders", "id", str(r, "purchase_order_id"));
        v.put("purchase_order_no", str(po, "order_no"));
        if (r.containsKey("is_saleable")) v.put("available_count", String.valueOf(available(s, str(r, "id")).size()));
        if (r.containsKey("order_quantity")) {
            Map<String, Object> order = s.first("inv_purchase_orders", "indent_id", str(r, "id"));
            v.put("po_requested", parse(str(r, "order_quantity")) > available(s, str(r, "product_id")).size() ? "1" : "0");
            v.put("purchase_order_id", order == null ? "0" : order.get("id"));
            v.put("po_approved", str(order, "approved"));
        }
        return v;
    }

    private static List<Map<String, Object>> available(PortalServer s, String productId) {
        return s.find("inv_items", i -> str(i, "product_id").equals(productId) && str(i, "status").equals("available") && !str(i, "in_service").equals("1"));
    }

    private static Map<String, Object> shortOf(PortalServer s, Map<String, Object> product) {
        if (product == null) return PortalServer.fail("Product not found");
        return PortalServer.fail("Only " + available(s, str(product, "id")).size() + " " + str(product, "name") + " in stock");
    }

    private static String allottee(PortalServer s, String type, String id) {
        if ("employee".equals(type)) {
            Map<String, Object> e = s.first("employees", "employee_id", id);
            return e == null ? null : (str(e, "fname") + " " + str(e, "lname")).trim();
        }
        if ("student".equals(type)) {
            Map<String, Object> st = s.first("students", "student_id", id);
            return st == null ? null : (str(st, "name") + " " + str(st, "lname")).trim();
        }
        Map<String, Object> c = s.first("classes", "class_id", id);
        return c == null ? null : str(c, "name");
    }

    private static Map<String, Object> history(PortalServer s, Map<String, Object> item, String type, String key, String no) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("item_id", item.get("id"));
        h.put("type", type);
        h.put("start_time", now());
        h.put(key, no);
        return s.insert("inv_item_history", h);
    }

    /** The next free number of a series: the prefix and one more than the highest number so far. */
    private static String next(PortalServer s, String key, String table, String prefix) {
        int max = 0;
        for (Map<String, Object> r : s.table(table)) {
            String v = str(r, key);
            if (v.startsWith(prefix) && v.substring(prefix.length()).matches("\\d+")) max = Math.max(max, Integer.parseInt(v.substring(prefix.length())));
        }
        return prefix + (max + 1);
    }

    private static Map<String, Object> number(PortalServer s, String key, String table, String prefix) {
        return PortalServer.reply(key, next(s, key, table, prefix));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static double num(Map<String, Object> r, String key) {
        return parse(str(r, key));
    }

    private static double parse(String v) {
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String str(Map<String, Object> r, String key) {
        return r == null ? "" : PortalServer.str(r, key);
    }
}
