// Stand-in for appcompat's AlertDialog and AlertDialog.Builder (real names over b / b.a).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class AlertDialog extends b_2 {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** getButton */
    public Button a(int whichButton) {
        return getButton(whichButton);
    }

    public static class Builder extends b_2.a_2 {

        public Builder(Context context) {
            super(context);
        }

        public Builder setTitle(CharSequence title) {
            a(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            b(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            b(text, listener);
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            a(items, listener);
            return this;
        }

        @Override
        public AlertDialog b() {
            return apply(new AlertDialog(context));
        }

        @Override
        public AlertDialog c() {
            return (AlertDialog) super.c();
        }

        public AlertDialog show() {
            return c();
        }
    }
}
