/*
 * Looks up the bill for a cell number. The code held in a CodeHolder is sent as cell_number to the
 * mobile bill endpoint, and the returned TermBill or the Volley error is passed to
 * CellNumberCallback without the request model.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.g.payment.CodeHolder;
import ir.quavilin.sesoot.g.response.TermBill;
import ir.quavilin.webservice.WebserviceRequest;

public class CellNumberTask extends ApiCall<CodeHolder, TermBill> {

    private CellNumberCallback callback;

    public CellNumberTask(CellNumberCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<TermBill> buildRequest(CodeHolder body,
                                                             Object... conf) {
        WebserviceRequest<TermBill> request = new WebserviceRequest<>(ApiEndpoints.mobileBill, this);
        request.addParam("cell_number", body.getCode());
        return request;
    }

    @Override
    public void onResponse(CodeHolder model, TermBill response) {
        callback.onBillResult(response);
    }

    @Override
    public void onFailure(CodeHolder model, VolleyError error) {
        callback.onError(error);
    }

    public static interface CellNumberCallback {
        void onBillResult(TermBill response);

        void onError(VolleyError error);
    }
}
