/*
 * Confirm reply that carries the server's public key along with the BaseResponse fields.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

public class PublicKeyResponse extends BaseResponse{

    @SerializedName("public_key")
    public String publicKey;
}
