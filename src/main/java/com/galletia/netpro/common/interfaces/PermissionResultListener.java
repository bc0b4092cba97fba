package com.galletia.netpro.common.interfaces;

/**
 * Interface for listening to the result of requesting Permissions
 */

public interface PermissionResultListener {
    /**
     * Callback for the result from requesting permissions.
     * @param permissions requested permissions
     * @param grantResults results for the requested permissions
     */
    void onPermissionResult(String[] permissions, String[] grantResults);
}
