/*
 * Callback for a request's outcome: a result, a result with a message, or a failure message.
 */
package com.galletia.netpro.common.interfaces;

public interface ResponseListener {
    void onSuccess(Object response);
    void onSuccessMessage(Object response,String message);
    void onFailure2(String message);
}
