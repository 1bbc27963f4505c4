/*
 * Base for payment tasks that share one RequestCallback, which subclasses use to report success or
 * failure along with the payment model.
 */
package ir.quavilin.sesoot.request;

import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.g.payment.BaseModel;

public abstract class ServiceApiCall<Param extends BaseModel, Resp> extends ApiCall<Param, Resp> {

    protected RequestCallback callback;

    public ServiceApiCall(RequestCallback callback) {
        this.callback = callback;
    }
}
