// Stand-in for OkHttp's Callback (shrunk name f).
package okhttp3;

import java.io.IOException;

public interface f {
    void onFailure(e call, IOException e);

    void onResponse(e call, Response response) throws IOException;
}
