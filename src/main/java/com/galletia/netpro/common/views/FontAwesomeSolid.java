package com.galletia.netpro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Icon label; no icon font ships with the app, so the text shows as it is.
 */
public class FontAwesomeSolid extends TextView {

    public FontAwesomeSolid(Context context) {
        super(context);
    }

    public FontAwesomeSolid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAwesomeSolid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
