/*
 * Fetches the news list with a request that carries no parameters and hands the resulting List of
 * NewsItem, or the Volley error, to ItemListCallback.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.model.NewsItem;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.webservice.WebserviceRequest;

import java.util.List;

public class ItemListTask extends ApiCall<BaseModel, List<NewsItem>> {

    private ItemListCallback callback;

    public ItemListTask(ItemListCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<List<NewsItem>> buildRequest(BaseModel model, Object... conf) {
        return new WebserviceRequest<List<NewsItem>>(ApiEndpoints.news,
                this);
    }

    @Override
    public void onResponse(BaseModel model, List<NewsItem> response) {
        callback.showNews(response);
    }

    @Override
    public void onFailure(BaseModel model, VolleyError error) {
        callback.onNewsError(error);
    }

    public static interface ItemListCallback {
        void showNews(List<NewsItem> response);

        void onNewsError(VolleyError error);
    }
}
