package com.galletia.netpro.common.interfaces;

import android.view.View;

/**
 * Interface for all fragment interactions
 */
public interface FragmentInteractionListener {
    /**
     * Onclick Listener interface for getting the corresponding view on click
     * @param view corresponding view that is clicked
     */
    void onFragmentInteraction(View view);
}
