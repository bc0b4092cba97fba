// Stand-in for Retrofit's GsonConverterFactory, holding the shrunk Gson f.
package retrofit2.converter.gson;

import com.google.a.f;

public final class GsonConverterFactory {
    final f gson;

    private GsonConverterFactory(f gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(f gson) {
        return new GsonConverterFactory(gson);
    }
}
