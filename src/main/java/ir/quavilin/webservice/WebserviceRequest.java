package ir.quavilin.webservice;

import android.text.TextUtils;

import com.a.a.a.g;
import com.a.a.n;
import com.a.a.o;
import com.a.a.r;
import com.a.a.u;

import java.util.HashMap;

public class WebserviceRequest<T> implements com.a.a.a.e<T>, g<T> {
    private static o requestQueue;
    private final com.a.a.a.d<T> callback;
    private com.a.a.a.a_2<T> volleyRequest;
    private ApiEndpoint cache;
    private HashMap<String, String> params;
    private boolean shouldCache = true;
    private boolean showErrors = true;
    private boolean retryEnabled = true;
    private n.a_2 method;
    private String tag;
    private r retryPolicy;

    public WebserviceRequest(ApiEndpoint cacheFile, com.a.a.a.d<T> callback) {
        this.callback = callback;
        this.cache = cacheFile;
    }

    /**
     * Set once; later queues are ignored.
     */
    protected static void setRequestQueue(o queue) {
        if (requestQueue == null)
            requestQueue = queue;
    }

    public static o getSharedRequestQueue() {
        if (requestQueue == null)
            throw new RuntimeException("requestQueue shouldn't be null");
        return requestQueue;
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, String value) {

        if (params == null)
            params = new HashMap<>();

        // Null values are sent as empty strings.
        if (value == null)
            value = "";
        params.put(key, value);
    }

    public void execute() {
        volleyRequest = createRequest(method, shouldCache, cache, params, retryPolicy);
        enqueue(volleyRequest, null);
    }

    public com.a.a.a.a_2<T> createRequest(n.a_2 method, boolean shouldCache, ApiEndpoint cache,
                                          HashMap<String, String> params, r retryPolicy) {
        com.a.a.a.a_2<T> request = new com.a.a.a.a_2<>(method, shouldCache, cache, params, retryPolicy, this);
        request.c(isRetryEnabled());
        return request;
    }

    public o getRequestQueue() {
        return getSharedRequestQueue();
    }

    public WebserviceRequest setMethod(n.a_2 method) {
        this.method = method;
        return this;
    }

    /**
     * The tag argument is always null from execute, so the request tag is always "WebService". The
     * instance tag is passed separately through d.
     */
    private void enqueue(com.a.a.a.a_2<T> request, String tag) {
        if (TextUtils.isEmpty(tag))
            tag = "WebService";
        request.a((Object) tag);
        request.d(this.tag);
        request.a(showErrors);
        getRequestQueue().a(request);
    }

    public void cancel() {
        if (volleyRequest != null)
            volleyRequest.h();
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public void setRetryPolicy(r retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public com.a.a.a.d<T> getCallback() {
        return callback;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    @Override
    public void a(T response) {
        callback.a(response);
    }

    /**
     * The error code comes from the parsed response when available, else from the network
     * response, else stays -1.
     */
    @Override
    public void a(u error) {
        int errorCode = -1;
        if (error instanceof com.a.a.a.c_2) {
            errorCode = ((com.a.a.a.c_2) error).b.b;
        } else if (error.a != null) {
            errorCode = error.a.a;
        }

        final WebserviceListener listener = WebserviceManager.getListener();

        // Version info is forwarded only when the listener does not handle the code, the listener
        // accepts the info, and the callback implements g.
        if (!listener.handleErrorCode(this, errorCode)) {
            callback.a(error);

            VersionInfo info;
            if (error instanceof com.a.a.a.c_2 && (info = ((com.a.a.a.c_2) error).b.c) != null
                    && listener.handleVersionInfo(info) && callback instanceof g) {
                ((g) callback).a(info);
            }
        }
    }

    @Override
    public void a(VersionInfo info) {
        if (callback instanceof g) {
            ((g) callback).a(info);
        }
    }


    @Override
    public void b(T response) {
        if (callback instanceof com.a.a.a.f) {
            ((com.a.a.a.f) callback).b(response);
        }
    }

    @Override
    public HashMap<String, String> a() {
        return callback instanceof com.a.a.a.e ? ((com.a.a.a.e) callback).a() : null;
    }
}
