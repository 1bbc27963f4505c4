/*
 * Loads the current user's profile from the profile info endpoint with a request that has no
 * parameters, and hands the resulting User, or the Volley error, to ProfileFetchCallback.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.webservice.WebserviceRequest;

public class ProfileFetchTask extends ApiCall<BaseModel, User> {

    ProfileFetchCallback callback;

    public ProfileFetchTask(ProfileFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<User> buildRequest(BaseModel model, Object... conf) {
       return new WebserviceRequest<>(ApiEndpoints.profileInfo, this);
    }

    @Override
    public void onResponse(BaseModel model, User response) {
        callback.onResponse(response);
    }

    @Override
    public void onFailure(BaseModel model, VolleyError error) {
        callback.onFailure(error);
    }

    public static interface ProfileFetchCallback {
        void onResponse(User user);

        void onFailure(VolleyError error);
    }
}
