/*
 * Saves profile edits. Names, email and birth date come from the given User, while the cell number
 * comes from the User singleton. The server's Boolean answer is turned into ProfileUpdateCallback
 * events, and the edited model is handed back on success.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.model.State;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.webservice.WebserviceRequest;

public class ProfileUpdateTask extends ApiCall<User, Boolean> {

    private ProfileUpdateCallback callback;

    public ProfileUpdateTask(ProfileUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<Boolean> buildRequest(User model, Object... conf) {
        WebserviceRequest<Boolean> request = new WebserviceRequest<>(ApiEndpoints.profile,
                this);
        request.addParam("first_name", model.getFirstName());
        request.addParam("last_name", model.getLastName());
        request.addParam("cell_number", User.getInstance().getCellNumber());
        request.addParam("email", model.getMail());
        // The state is sent by name, found by matching model.getStateId() against the list in the
        // State singleton. If no id matches, no state parameter is added, and each match adds one.
        for (State state : State.getInstance().getStates())
            if (state.getId() == model.getStateId()) request.addParam("state", state.getName());
        request.addParam("birth_date", model.getBirthDate());

        return request;
    }

    @Override
    public void onResponse(User model, Boolean response) {
        // False is reported as a VolleyError with the message False response, through the same
        // hook as transport failures.
        if (response) callback.onProfileSaved(model);
        else callback.onSaveError(new VolleyError("False response"));
    }

    @Override
    public void onFailure(User user, VolleyError error) {
        callback.onSaveError(error);
    }

    public static interface ProfileUpdateCallback {
        void onProfileSaved(User user);

        void onSaveError(VolleyError error);
    }
}
