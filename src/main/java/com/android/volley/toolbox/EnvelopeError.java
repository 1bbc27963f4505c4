package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * An answer whose code is not a success; its network response carries that code as status.
 */
public class EnvelopeError extends VolleyError {

    public final ResponseEnvelope<?> envelope;

    public EnvelopeError(ResponseEnvelope<?> envelope, NetworkResponse response) {
        // The status is replaced by the envelope's code, so code reading
        // networkResponse.statusCode sees the server's answer code, not the HTTP one.
        super(new NetworkResponse(envelope.code, response.data, response.headers, response.notModified));
        this.envelope = envelope;
    }

    /**
     * The server's message for an error answer, else null.
     */
    public static String getErrorMessage(VolleyError error) {
        // Null for every other error, and for an answer without a message.
        return error instanceof EnvelopeError ? ((EnvelopeError) error).envelope.message : null;
    }
}
