package com.zaltato.network.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the lead service. Gson fills the fields by their SerializedName keys; keys absent from
 * the JSON leave the fields null.
 */
public class LMSGeneralResponse {

    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;

    public LMSGeneralResponse() {}

    @Override
    public String toString() {
        // Null fields print as "null".
        return status + " : " + message;
    }
}
