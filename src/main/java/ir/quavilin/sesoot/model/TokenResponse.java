package ir.quavilin.sesoot.model;

import com.a.a.a.b_2;
import com.google.gson.a.c_2;

/**
 * Response type that adds the access_token field.
 */
public class TokenResponse<T> extends b_2<T> {

    @c_2(a = "access_token")
    public String accessToken;
}
