// Stand-in school portal: the product register (category types, categories, products with their allotment
// and service, sellers). A product allotted here is an allotment of the inventory's allotment list too.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class ProductRegisterApi {
    private static final List<String> SESSION = List.of("school_id", "running_year", "user_type", "user_id", "record_id");

    static void register(PortalServer s) {
        s.on("get_inventory_category_type", p -> PortalServer.reply("records", s.table("inv_category_types")));
        s.on("get_inventory_categories", p -> PortalServer.reply("records", s.find("inv_type_categories", c -> str(c, "type_id").equals(p.get("type_id")))));
        // The register's requests carry type_wise or productuniqueid; the inventory screens' go on as before.
        Function<Map<String, String>, Object> products = s.api.get("get_inventory_products");
        s.on("get_inventory_products", p -> p.containsKey("type_wise") ? PortalServer.reply("records", products(s, p)) : products.apply(p));
        s.on("get_unique_products", p -> {
            Map<String, Map<String, Object>> byName = new LinkedHashMap<>();
            for (Map<String, Object> r : products(s, p)) byName.putIfAbsent(str(r, "product_name"), r);
            return PortalServer.reply("records", new ArrayList<>(byName.values()));
        });
        Function<Map<String, String>, Object> getProduct = s.api.get("get_inventory_product");
        s.on("get_inventory_product", p -> {
            Map<String, Object> r = s.first("inv_register", "product_id", p.get("product_id"));
            if (r == null) return getProduct.apply(p);
            return PortalServer.reply("product", view(s, r));
        });
        Function<Map<String, String>, Object> addProduct = s.api.get("add_inventory_product");
        s.on("add_inventory_product", p -> {
            if (!p.containsKey("productuniqueid")) return addProduct.apply(p);
            if (p.get("product_name").trim().isEmpty()) return PortalServer.fail("Enter the product name");
            Map<String, Object> r = s.insert("inv_register", new LinkedHashMap<>());
            r.put("product_id", r.get("id"));
            put(r, p);
            r.put("product_unique_id", p.get("productuniqueid"));
            r.put("quantity", p.get("no_of_products"));
            r.put("status", "Available");
            return PortalServer.ok("Product added");
        });
        s.on("update_inventory_product", p -> {
            Map<String, Object> r = s.first("inv_register", "product_id", p.get("product_id"));
            if (r == null) return PortalServer.fail("Product not found");
            put(r, p);
            return PortalServer.ok("Product updated");
        });
        Function<Map<String, String>, Object> deleteProduct = s.api.get("delete_inventory_product");
        s.on("delete_inventory_product", p -> {
            Map<String, Object> r = s.first("inv_register", "product_id", p.get("product_id"));
            if (r == null) return deleteProduct.apply(p);
            s.table("inv_register").remove(r);
            s.table("inv_allotments").removeIf(a -> str(a, "register_product_id").equals(p.get("product_id")));
            return PortalServer.ok("Product deleted");
        });
        s.on("allot_inventory_product", p -> {
            Map<String, Object> r = s.first("inv_register", "product_id", p.get("product_id"));
            if (r == null || !str(r, "status").equals("Available")) return PortalServer.fail("Product is not available");
            String type = p.get("user_type"), id, to;
            if (type.equals("class")) {
                id = p.get("class_id");
                to = (str(s.first("classes", "class_id", id), "name") + " " + str(s.first("sections", "section_id", p.get("section_id")), "name")).trim();
            } else if (type.equals("teacher")) {
                id = p.get("teacher_id");
                Map<String, Object> u = s.first("users", "id", id);
                to = u == null ? "" : (str(u, "name") + " " + str(u, "last_name")).trim();
            } else if (type.equals("non_teaching")) {
                id = p.get("employee_id");
                Map<String, Object> e = s.first("employees", "id", id);
                to = e == null ? "" : (str(e, "fname") + " " + str(e, "lname")).trim();
            } else {
                id = "";
                to = p.getOrDefault("specify_other_user", "").trim();
            }
            if (to.isEmpty()) return PortalServer.fail("Choose whom to allot to");
            r.put("status", "Alloted");
            r.put("user_type", type);
            for (String k : List.of("class_id", "section_id", "teacher_id", "employee_id", "specify_other_user")) r.put(k, p.getOrDefault(k, ""));
            r.put("allotted_to", to);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("allotment_no", "ALT-" + (s.table("inv_allotments").size() + 1));
            a.put("alloted_type", type.equals("non_teaching") ? "employee" : type);
            a.put("alloted_rel_id", id);
            a.put("allot_time", InventoryApi.now());
            a.put("item_id", r.get("product_id"));
            a.put("register_product_id", r.get("product_id"));
            a.put("unique_code", r.get("product_unique_id"));
            a.put("product_name", r.get("product_name"));
            a.put("employee_name", to);
            s.insert("inv_allotments", a);
            return PortalServer.ok("Product alloted");
        });
        s.on("return_inventory_product", p -> returned(s, p.get("product_id")));
        s.on("service_inventory_product", p -> {
            Map<String, Object> r = s.first("inv_register", "product_id", p.get("product_id"));
            if (r == null || str(r, "status").equals("Service")) return PortalServer.fail("Product is already in service");
            if (s.first("inv_sellers", "seller_id", p.get("vendor_id")) == null) return PortalServer.fail("Select Vendor");
            r.put("status", "Service");
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("product_id", r.get("product_id"));
            v.put("seller_id", p.get("vendor_id"));
            v.put("reason_for_service", p.get("reason_for_service"));
            v.put("service_amount", p.get("service_amount"));
            v.put("send_for_service", java.time.LocalDate.now().toString());
            v.put("return_from_service", "");
            s.insert("inv_services", v);
            return PortalServer.ok("Product sent for service");
        });
        s.on("get_inventory_product_services", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : s.table("inv_services")) {
                Map<String, Object> m = new LinkedHashMap<>(v);
                Map<String, Object> seller = s.first("inv_sellers", "seller_id", str(v, "seller_id"));
                m.put("product_name", str(s.first("inv_register", "product_id", str(v, "product_id")), "product_name"));
                for (String k : List.of("seller_name", "seller_phone_number", "seller_address")) m.put(k, str(seller, k));
                out.add(m);
            }
            return PortalServer.reply("records", out);
        });
        s.on("get_inventory_sellers", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : s.table("inv_sellers")) {
                Map<String, Object> m = new LinkedHashMap<>(r);
                m.put("total_products", String.valueOf(s.find("inv_register", x -> str(x, "seller_id").equals(str(r, "seller_id"))).size()));
                out.add(m);
            }
            Map<String, Object> reply = PortalServer.reply("records", out);
            reply.put("img_path", s.uploadUrl(""));
            return reply;
        });
        s.on("get_inventory_seller", p -> {
            Map<String, Object> r = s.first("inv_sellers", "seller_id", p.get("seller_id"));
            if (r == null) return PortalServer.fail("Seller not found");
            return PortalServer.reply("records", r);
        });
        s.on("add_inventory_seller", p -> {
            if (p.getOrDefault("seller_name", "").trim().isEmpty()) return PortalServer.fail("Enter the seller name");
            Map<String, Object> r = s.insert("inv_sellers", new LinkedHashMap<>());
            r.put("seller_id", r.get("id"));
            r.put("attached_document", "");
            put(r, p);
            return PortalServer.ok("Seller added");
        });
        s.on("update_inventory_seller", p -> {
            Map<String, Object> r = s.first("inv_sellers", "seller_id", p.get("seller_id"));
            if (r == null) return PortalServer.fail("Seller not found");
            put(r, p);
            return PortalServer.ok("Seller updated");
        });
        s.on("delete_inventory_seller", p -> s.table("inv_sellers").remove(s.first("inv_sellers", "seller_id", p.get("seller_id"))) ? PortalServer.ok("Seller deleted") : PortalServer.fail("Seller not found"));

        // The allotment list's return of a register product hands it back to the register.
        Function<Map<String, String>, Object> returnAlloted = s.api.get("inventory_return_alloted");
        s.on("inventory_return_alloted", p -> s.first("inv_register", "product_id", p.get("item_id")) != null ? returned(s, p.get("item_id")) : returnAlloted.apply(p));
    }

    private static Object returned(PortalServer s, String productId) {
        Map<String, Object> r = s.first("inv_register", "product_id", productId);
        if (r == null || !str(r, "status").equals("Alloted")) return PortalServer.fail("Product is not alloted");
        r.put("status", "Available");
        for (String k : List.of("user_type", "class_id", "section_id", "teacher_id", "employee_id", "specify_other_user", "allotted_to")) r.remove(k);
        s.table("inv_allotments").removeIf(a -> str(a, "register_product_id").equals(productId));
        return PortalServer.ok("Returned");
    }

    /** The register's products as filtered by the posted type, category, name, availability and holder. */
    private static List<Map<String, Object>> products(PortalServer s, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        String wise = p.getOrDefault("type_wise", "");
        for (Map<String, Object> r : s.table("inv_register")) {
            if (!is(r, "inventory_category_type_id", p.get("type_id")) || !is(r, "categories_id", p.get("category_id")) || !is(r, "product_name", p.get("product_name"))) continue;
            if ("1".equals(p.get("available")) && !str(r, "status").equals("Available")) continue;
            if (wise.equals("teacher") && !(str(r, "user_type").equals("teacher") && str(r, "teacher_id").equals(p.get("user_id")))) continue;
            if (wise.equals("class") && !(str(r, "user_type").equals("class") && str(r, "class_id").equals(p.get("class_id")) && is(r, "section_id", p.get("section_id")))) continue;
            out.add(view(s, r));
        }
        return out;
    }

    private static Map<String, Object> view(PortalServer s, Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("seller_name", str(s.first("inv_sellers", "seller_id", str(r, "seller_id")), "seller_name"));
        v.put("categories_name", str(s.first("inv_type_categories", "categories_id", str(r, "categories_id")), "categories_name"));
        String type = str(r, "user_type");
        if (type.equals("class")) {
            v.put("class_name", str(s.first("classes", "class_id", str(r, "class_id")), "name"));
            v.put("section_name", str(s.first("sections", "section_id", str(r, "section_id")), "name"));
        }
        v.put(type.equals("teacher") ? "teacher_name" : "employee_name", str(r, "allotted_to"));
        return v;
    }

    /** An empty posted value matches every record. */
    private static boolean is(Map<String, Object> r, String key, String posted) {
        return posted == null || posted.isEmpty() || posted.equals(str(r, key));
    }

    private static void put(Map<String, Object> r, Map<String, String> p) {
        p.forEach((k, v) -> {
            if (!SESSION.contains(k)) r.put(k, v);
        });
    }

    private static String str(Map<String, Object> r, String key) {
        return r == null ? "" : PortalServer.str(r, key);
    }
}
