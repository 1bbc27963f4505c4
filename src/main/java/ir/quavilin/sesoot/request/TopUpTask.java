/*
 * Buys a mobile top-up by card. The card fields, cell number, amount, charge type and third-party
 * value from a ProductPayment are posted to an endpoint chosen by the operator of the service
 * type. Success and failure reach the shared RequestCallback from ServiceApiCall along with the
 * payment.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.g.payment.ProductPayment;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.webservice.ApiEndpoint;
import ir.quavilin.webservice.WebserviceRequest;

public class TopUpTask extends ServiceApiCall<ProductPayment, BaseResponse> {

    public TopUpTask(RequestCallback callback) {
        super(callback);
    }

    @Override
    public WebserviceRequest<BaseResponse> buildRequest(ProductPayment model, Object... conf) {
        // The endpoint is picked before any parameter is added, and charge_type is the type id of
        // the same ServiceType, so model.getServiceType() must not be null.
        WebserviceRequest<BaseResponse> request = new WebserviceRequest<>(
                getEndpointForOperator(model.getServiceType()), this);
        request.addParam("card_id", model.getCard().getId());
        request.addParam("pin2", model.getCard().getPin2());
        request.addParam("card_bin", model.getCard().getBin());
        request.addParam("card_lfd", model.getCard().getLastDigits());
        request.addParam("cell_number", model.getCellNumber());
        request.addParam("amount", model.getAmount());
        request.addParam("charge_type", model.getServiceType().getTypeId());
        request.addParam("third_party", model.getThirdParty());
        request.addParam("cvv2", model.getCard().getCvv2());
        request.addParam("expire_date", model.getCard().getExpireDate());
        return request;
    }

    @Override
    public void onResponse(ProductPayment payment, BaseResponse response) {
        callback.onRequestSuccess(payment, response);
    }

    @Override
    public void onFailure(ProductPayment payment, VolleyError error) {
        callback.onRequestError(payment, error);
    }

    /**
     * Maps the operator to its charge endpoint: MTN to charge1212, MCI to charge2323 and RIGHTEL
     * to charge3434. Any other operator value leaves endpoint null, and a null operator makes the
     * enum switch throw NullPointerException.
     */
    private ApiEndpoint getEndpointForOperator(ServiceType type) {
        ApiEndpoint endpoint = null;
        switch (type.getOperator()) {
            case MTN:
                endpoint = ApiEndpoints.charge1212;
                break;
            case MCI:
                endpoint = ApiEndpoints.charge2323;
                break;
            case RIGHTEL:
                endpoint = ApiEndpoints.charge3434;
                break;
        }
        return endpoint;
    }
}
