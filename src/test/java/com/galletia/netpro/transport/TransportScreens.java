package com.galletia.netpro.transport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.netpro.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** What the admin's, bus driver's and security guard's tests share: screens, lists, dialogs and card scans. */
abstract class TransportScreens extends AppTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    static void waitForText(Activity a, String text) {
        waitUntil("'" + text + "' on " + a.getClass().getSimpleName(), () -> texts(a).contains(text));
    }

    static void waitForToast(String text) {
        waitUntil("the toast '" + text + "'", () -> text.equals(toast()));
    }

    /** The view showing the text, searched from `root`. */
    static View textView(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    static void tapText(View root, String text) {
        View v = textView(root, text);
        assertNotNull("no text " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The row of a list whose texts hold the text. */
    static View row(View list, String text) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    /** Waits for the spinner to offer the item, then picks it. */
    static void pick(Activity a, int spinnerId, String item) {
        Spinner spinner = a.findViewById(spinnerId);
        waitUntil("'" + item + "' in the spinner", () -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        idle();
    }

    private static int position(Spinner spinner, String item) {
        if (spinner.getAdapter() == null) return -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    /** The dialog on top, after waiting for it to show. */
    static Dialog dialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTexts() {
        return visibleTexts(dialog().getWindow().getDecorView());
    }

    /** Taps the item or button of the dialog on top that shows the text. */
    static void choose(String text) {
        View root = dialog().getWindow().getDecorView();
        ListView list = find(root, ListView.class);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list, i, i);
                idle();
                return;
            }
        }
        tapText(root, text);
    }

    static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A card reader that types the card's characters and Enter into the screen's card field. */
    static void scan(Activity a, String card) {
        a.findViewById(com.galletia.netpro.R.id.edit_rfid).requestFocus();
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(card.toCharArray())) {
            if (!KeyEvent.isModifierKey(e.getKeyCode())) a.dispatchKeyEvent(e);
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Types the card into the field and presses Enter there, as a reader feeding that field does. */
    static void scanInto(TextView field, String card) {
        field.setText(card);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The first record of the server's table whose fields hold all the given values. */
    Map<String, Object> record(String table, String... keyValues) {
        for (Map<String, Object> r : server.table(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) match &= keyValues[i + 1].equals(String.valueOf(r.get(keyValues[i])));
            if (match) return r;
        }
        return null;
    }
}
