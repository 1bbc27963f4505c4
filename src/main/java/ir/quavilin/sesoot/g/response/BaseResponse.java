/*
 * Gson-mapped fields common to the API replies: message, trace number and description, kept as
 * public fields.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("message")
    public String message;
    @SerializedName("trace_number")
    public String traceNumber;
    @SerializedName("description")
    public String description;
}
