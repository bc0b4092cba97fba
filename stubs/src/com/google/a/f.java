// Stand-in for Gson (shrunk name f): hands on to the real Gson, reading @SerializedName and the shrunk @c.
package com.google.a;

import com.google.a.a.c;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class f {
    private final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(field -> field.isAnnotationPresent(c.class)
                    ? field.getAnnotation(c.class).a() : field.getName())
            .create();

    /** fromJson */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
