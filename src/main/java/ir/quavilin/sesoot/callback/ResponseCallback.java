/*
 * Listener interface with one method that receives an ApiResponse.
 */
package ir.quavilin.sesoot.callback;

import ir.quavilin.sesoot.model.ApiResponse;

public interface ResponseCallback {
    void onApiResponse(ApiResponse apiResponse);
}
