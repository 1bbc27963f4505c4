/*
 * Holds a message's subject and body, filled by Gson from JSON keys of the same names.
 */
package ir.quavilin.sesoot.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
    @SerializedName("subject")
    public String subject;
    @SerializedName("body")
    public String body;
}
