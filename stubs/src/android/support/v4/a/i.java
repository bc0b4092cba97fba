// Stand-in for the support library's Fragment (shrunk name i).
package android.support.v4.a;

public class i extends android.support.v4.app.Fragment {
}
