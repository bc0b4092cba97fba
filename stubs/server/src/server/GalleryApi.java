// Stand-in school portal: photo galleries, their images and photo tags.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GalleryApi {
    static void register(PortalServer s) {
        // Staff see every gallery; a student, or a parent for a child, sees the child's grade and the common ones (class 0).
        s.on("get_photo_galleries", p -> {
            String type = p.get("user_type");
            String classId = null;
            if ("parent".equals(type)) {
                Map<String, Object> child = s.first("students", "student_id", p.get("student_id"));
                classId = child == null ? "" : PortalServer.str(child, "class_id");
            } else if ("student".equals(type)) {
                classId = PortalServer.str(s.first("users", "id", p.get("user_id")), "class_id");
            }
            String grade = classId;
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> g : s.find("galleries", g -> grade == null
                    || PortalServer.str(g, "class_id").equals(grade) || PortalServer.str(g, "class_id").equals("0"))) {
                Map<String, Object> r = new LinkedHashMap<>(g);
                String gallery = PortalServer.str(g, "id");
                r.put("image_count", String.valueOf(s.find("gallery_images", i -> PortalServer.str(i, "gallery_id").equals(gallery)).size()));
                records.add(r);
            }
            return PortalServer.reply("records", records);
        });
        s.on("add_photo_gallery", p -> {
            Map<String, Object> g = new LinkedHashMap<>();
            fill(s, g, p);
            s.insert("galleries", g);
            return PortalServer.ok("Gallery created");
        });
        s.on("edit_photo_gallery", p -> {
            Map<String, Object> g = s.first("galleries", "id", p.get("gallery_id"));
            if (g == null) return PortalServer.fail("Gallery not found");
            fill(s, g, p);
            return PortalServer.ok("Gallery updated");
        });
        s.on("delete_photo_gallery", p -> {
            if (!s.table("galleries").removeIf(g -> PortalServer.str(g, "id").equals(p.get("gallery_id")))) {
                return PortalServer.fail("Gallery not found");
            }
            s.table("gallery_images").removeIf(i -> PortalServer.str(i, "gallery_id").equals(p.get("gallery_id")));
            return PortalServer.ok("Gallery deleted");
        });
        s.on("photo_gallery_get_images", p -> PortalServer.reply("records", s.find("gallery_images", i -> PortalServer.str(i, "gallery_id").equals(p.get("gallery_id")))));
        s.on("photo_gallery_add_images", p -> {
            if (s.first("galleries", "id", p.get("gallery_id")) == null) return PortalServer.fail("Gallery not found");
            String file = p.get("images[]");
            if (file == null) return PortalServer.fail("No image received");
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("gallery_id", p.get("gallery_id"));
            image.put("title", "");
            image.put("brief", "");
            image.put("thumb", s.uploadUrl(file));
            image.put("main", s.uploadUrl(file));
            image.put("created_by_name", PortalServer.str(s.first("users", "id", p.get("user_id")), "name"));
            image.put("peoples", new ArrayList<>());
            image.put("faces", new ArrayList<>());
            s.insert("gallery_images", image);
            return PortalServer.ok("Image uploaded");
        });
        s.on("photo_gallery_delete_image", p -> {
            if (!s.table("gallery_images").removeIf(i -> PortalServer.str(i, "id").equals(p.get("image_id")))) {
                return PortalServer.fail("Image not found");
            }
            return PortalServer.ok("Image deleted");
        });
        // The caption, brief and tags arrive as one JSON body; the tags are JSON arrays.
        s.on("photo_gallery_edit_image", p -> {
            Map<String, Object> image = s.first("gallery_images", "id", p.get("image_id"));
            if (image == null) return PortalServer.fail("Image not found");
            image.put("title", p.get("title"));
            image.put("brief", p.get("brief"));
            image.put("peoples", tags(p.get("people_tags")));
            image.put("faces", tags(p.get("face_tags")));
            return PortalServer.ok("Image updated");
        });
    }

    private static void fill(PortalServer s, Map<String, Object> g, Map<String, String> p) {
        g.put("class_id", p.get("class_id"));
        g.put("title", p.get("title"));
        g.put("description", p.get("description"));
        Map<String, Object> grade = s.first("classes", "class_id", p.get("class_id"));
        g.put("class_name", grade == null ? "Common" : PortalServer.str(grade, "name"));
    }

    private static List<Map<String, Object>> tags(String json) {
        return json == null ? new ArrayList<>()
                : PortalServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
    }
}
