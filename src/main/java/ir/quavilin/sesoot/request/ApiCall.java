/*
 * Base for one-shot web calls. execute keeps the input model, asks the subclass to build a
 * WebserviceRequest that reports back to this object, sets a 30-second timeout with no retries,
 * and sends it. Volley's answer comes back through onResponse or onErrorResponse, which pass it
 * with the kept model to the subclass hooks unless cancel ran first.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ResponseListener;
import ir.quavilin.webservice.WebserviceRequest;

public abstract class ApiCall<Param, Resp> implements ResponseListener<Resp> {

    /**
     * Set only by cancel and never cleared, so a cancelled instance ignores every later answer.
     */
    private boolean cancelled;
    private Param model;
    private WebserviceRequest<Resp> request;

    public void execute(Param model, Object... conf) {
        // Stored before the request is built so both result hooks get the model of the latest
        // execute call.
        this.model = model;
        request = buildRequest(model, conf);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0 ,0.0f));
        request.execute();
    }

    public final void cancel() {
        cancelled = true;
        if (request != null) request.cancel();
    }

    @Override
    public void onResponse(Resp response) {
        if (!cancelled) onResponse(model, response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!cancelled) onFailure(model, error);
    }

    public abstract WebserviceRequest<Resp> buildRequest(Param model, Object... conf);

    public abstract void onResponse(Param model, Resp response);

    public abstract void onFailure(Param model, VolleyError error);
}
