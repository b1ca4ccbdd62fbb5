/*
 * The signed-in user's id, read from the user_id key; a new instance has a null id.
 */
package com.brabedex.tv.model;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
