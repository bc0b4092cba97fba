// Stand-in for OkHttp's Callback (real name); as an f it can be handed to any call.
package okhttp3;

import java.io.IOException;

public interface Callback extends f {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;

    @Override
    default void onFailure(e call, IOException e) {
        onFailure((Call) call, e);
    }

    @Override
    default void onResponse(e call, Response response) throws IOException {
        onResponse((Call) call, response);
    }
}
