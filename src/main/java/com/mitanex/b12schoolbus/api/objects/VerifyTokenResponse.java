/*
 * Read-only holder that Gson fills from the token reply: access and refresh tokens and a lifetime,
 * each read from its snake_case JSON key.
 */
package com.mitanex.b12schoolbus.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the token endpoint. expires_in is in seconds.
 */
public class VerifyTokenResponse {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    /**
     * Boxed, so it is null when the reply leaves it out. Multiply by 1000 for a millisecond clock,
     * for example 3600 becomes 3,600,000.
     */
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }
}
