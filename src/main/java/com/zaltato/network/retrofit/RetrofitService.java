/*
 * Declares one Retrofit call that sends a form-encoded POST to a URL given per call, with its
 * fields taken from the map, and reads back an LMSGeneralResponse.
 */
package com.zaltato.network.retrofit;

import com.zaltato.network.retrofit.response.LMSGeneralResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RetrofitService {

    @FormUrlEncoded
    @POST
    Call<LMSGeneralResponse> leadSubmitRequest(@Url String requestTailMappingUrl, @FieldMap Map<String, RequestBody> requestBodyMap);
}
