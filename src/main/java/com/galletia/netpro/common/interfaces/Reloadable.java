package com.galletia.netpro.common.interfaces;

/**
 * Interface to define that the Fragment or Activity is reloadable
 */

public interface Reloadable {

    /**
     * Method to reload/refresh the Fragment/Activity
     */
    public void reload();
}
