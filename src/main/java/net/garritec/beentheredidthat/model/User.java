package net.garritec.beentheredidthat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user that the API creates, assigns or restores.
 */
public class User {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
