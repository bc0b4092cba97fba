// Stand-in for appcompat's AlertDialog (shrunk name b) and its Builder (b.a), over the framework's AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class b_2 extends android.app.AlertDialog {

    protected b_2(Context context) {
        super(context);
    }

    public static class a_2 {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private View customTitle;
        private CharSequence[] items;
        private DialogInterface.OnClickListener itemsListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public a_2(Context context) {
            this.context = context;
        }

        /** setTitle */
        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setCustomTitle */
        public a_2 a(View customTitle) {
            this.customTitle = customTitle;
            return this;
        }

        /** setMessage */
        public a_2 b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setPositiveButton */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** setItems: a list whose taps report the position and close the dialog */
        public a_2 a(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            itemsListener = listener;
            return this;
        }

        /** create */
        public b_2 b() {
            return apply(new b_2(context));
        }

        /** show */
        public b_2 c() {
            b_2 dialog = b();
            dialog.show();
            return dialog;
        }

        protected <D extends b_2> D apply(D dialog) {
            if (title != null) dialog.setTitle(title);
            if (customTitle != null) dialog.setCustomTitle(customTitle);
            if (message != null) dialog.setMessage(message);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemsListener != null) itemsListener.onClick(dialog, position);
                    dialog.dismiss();
                });
                dialog.setView(list);
            }
            return dialog;
        }
    }
}
