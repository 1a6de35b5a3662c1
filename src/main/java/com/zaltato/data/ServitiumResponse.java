/*
 * Models a web service response for Gson. Each public field is filled from the JSON key named in
 * its SerializedName annotation, and the nested class holds the userProfile object.
 */
package com.zaltato.data;

import com.google.gson.annotations.SerializedName;

public class ServitiumResponse {

    @SerializedName("wSState")
    public int wSState;
    @SerializedName("messageCode")
    public String messageCode;
    @SerializedName("messageDescription")
    public String messageDescription;
    @SerializedName("accessToken")
    public String accessToken;
    @SerializedName("userProfile")
    public ServitiumUserProfileResponse userProfile = null;
    @SerializedName("callId")
    public String callId;

    public ServitiumResponse() {}

    @Override
    public String toString() {
        // Any field missing from the response prints as null in this string.
        return wSState + " : " + messageCode + " : " + messageDescription + " : " + callId + " : " + userProfile;
    }

    public static class ServitiumUserProfileResponse {

        @SerializedName("customerType")
        public String customerType;
        @SerializedName("customerCode")
        public String customerCode;

        public ServitiumUserProfileResponse() {}

        @Override
        public String toString() {
            return customerType + " : " + customerCode;
        }
    }
}
