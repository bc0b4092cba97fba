// Stand-in for appcompat's AppCompatActivity.
package android.support.v7.app;

public class AppCompatActivity extends c {
}
