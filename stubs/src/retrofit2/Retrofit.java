// Stand-in for Retrofit: create() gives a proxy whose methods post their @FieldMap form to baseUrl + @POST through okhttp3.
package retrofit2;

import android.util.Log;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class Retrofit {
    private final String baseUrl;
    private final OkHttpClient client = new OkHttpClient();

    private Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Each service method sends its request at once, on a background thread, and returns a Call for it. */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // Retrofit itself sends only once the returned Call is enqueued or executed.
                    send(method, args);
                    return new Call<Object>() {
                    };
                });
    }

    private void send(final Method method, Object[] args) {
        FormBody.Builder form = new FormBody.Builder();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; method.isAnnotationPresent(FormUrlEncoded.class) && i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof FieldMap) {
                    for (Map.Entry<?, ?> field : ((Map<?, ?>) args[i]).entrySet()) {
                        form.add(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
                    }
                }
            }
        }
        Request request = new Request.Builder()
                .url(baseUrl + method.getAnnotation(POST.class).value())
                .post(form.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("Retrofit", method.getName() + " failed", e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                Log.d("Retrofit", method.getName() + ": " + response.body().string());
            }
        });
    }

    public static final class Builder {
        private String baseUrl;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /** Replies are only logged, so the converter is kept by no one. */
        public Builder addConverterFactory(GsonConverterFactory factory) {
            return this;
        }

        public Retrofit build() {
            // Retrofit throws when the base URL is missing or lacks a trailing slash; this stub
            // accepts any.
            return new Retrofit(baseUrl);
        }
    }
}
