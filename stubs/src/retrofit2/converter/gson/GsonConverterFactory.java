// Stand-in for Retrofit's GsonConverterFactory, holding its Gson.
package retrofit2.converter.gson;

import com.google.gson.Gson;

public final class GsonConverterFactory {
    final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * A null gson is kept here; Retrofit's throws.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }
}
