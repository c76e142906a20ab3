/*
 * Defines four result callbacks: success, failure with a message, redirect with a message and page
 * id, or cancel.
 */
package com.fentenix.http;

public interface PayResultCallback {
    void onSuccess();
    void onFailure(String message);
    void onRedirect(String message, String pageId);
    void onCancel();
}
