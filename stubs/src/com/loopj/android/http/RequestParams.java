// Stand-in for loopj's RequestParams (real name), the same type as com.c.a.a.o.
package com.loopj.android.http;

import com.c.a.a.o;

public class RequestParams extends o {
    public void put(String key, String value) {
        a(key, value);
    }
}
