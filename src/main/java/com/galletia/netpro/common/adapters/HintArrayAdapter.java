/*
 * The hint at index 0 shows grey in the drop-down and can't be picked, while every other entry
 * shows black. Callers must put the hint text first in the list.
 */
package com.galletia.netpro.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galletia.netpro.common.views.RubikLight;

import java.util.List;

/**
 * Spinner adapter whose first entry is a greyed-out, non-selectable hint.
 */
public class HintArrayAdapter<T> extends ArrayAdapter<T> {

    public HintArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view = super.getDropDownView(position, convertView, parent);

        // The cast needs the root view of the resource layout passed to the constructor to be a
        // RubikLight, or it throws ClassCastException.
        RubikLight tv = (RubikLight) view;
        tv.setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
        return view;

    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 reports as disabled, so the drop-down won't select it.
        return position != 0;
    }
}
