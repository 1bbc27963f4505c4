package ir.quavilin.sesoot.model;

import com.google.gson.a.c_2;

/**
 * News entry mapped from JSON; date is kept as the raw string.
 */
public class NewsItem {

    @c_2(a = "title")
    public String title;

    @c_2(a = "body")
    public String body;

    @c_2(a = "date")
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
