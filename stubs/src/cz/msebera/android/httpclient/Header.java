// Stand-in for the HTTP client's Header (real name), the same type as a.a.a.a.e_2.
package cz.msebera.android.httpclient;

import a.a.a.a.e_2;

public interface Header extends e_2 {
}
