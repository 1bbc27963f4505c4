package ir.quavilin.webservice;

import java.lang.reflect.Type;

/**
 * One API address with the Gson type its response envelope is parsed into.
 */
public class ApiEndpoint {

    public final String url;
    /**
     * A Type rather than a Class, so a generic envelope keeps its type argument for Gson.
     */
    public final Type responseType;

    public ApiEndpoint(String url, Type responseType) {
        this.url = url;
        this.responseType = responseType;
    }
}
