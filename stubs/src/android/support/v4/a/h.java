// Stand-in for the support library's DialogFragment (shrunk name h).
package android.support.v4.a;

public class h extends android.support.v4.app.DialogFragment {
}
