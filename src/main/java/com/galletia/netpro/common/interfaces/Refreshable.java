package com.galletia.netpro.common.interfaces;

/**
 * Interface for a fragment that can be refreshed
 */
public interface Refreshable {

    /**
     * Called when the implementing fragment should reload its content.
     */
    void onRefresh();
}
