/*
 * TextView that takes AppHelper's shared app typeface; each constructor calls init after super, so
 * the face applies whether the view is built in code or inflated.
 */
package com.galletia.netpro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galletia.netpro.common.util.AppHelper;

/**
 * TextView drawn in the app's Rubik-Light face.
 */
public class RubikLight extends TextView {

    public RubikLight(Context context) {
        super(context);
        init(context);
    }

    public RubikLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RubikLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the superclass constructor, so this typeface replaces any set through XML
     * attributes.
     */
    private void init(Context context) {
        setTypeface(AppHelper.getInstance().getAppTypeface(context));
    }
}
