/*
 * A Gson model for one news entry, with the title, body and date kept as raw strings.
 */
package ir.quavilin.sesoot.model;

import com.google.gson.annotations.SerializedName;

public class NewsItem {

    @SerializedName("title")
    public String title;

    @SerializedName("body")
    public String body;

    @SerializedName("date")
    public String date;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
