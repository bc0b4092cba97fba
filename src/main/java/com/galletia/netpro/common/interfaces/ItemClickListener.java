/*
 * Callback that receives the clicked view together with an int index.
 */
package com.galletia.netpro.common.interfaces;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int pos);
}
