package com.galletia.netpro.transport;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galletia.netpro.AppTest;

/** What the admin's, bus driver's and security guard's tests share: card scans. */
abstract class TransportScreens extends AppTest {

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
}
