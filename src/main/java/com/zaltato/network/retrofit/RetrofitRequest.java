package com.zaltato.network.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltato.data.AppConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitRequest {

    /**
     * A client on the lead service's base URL that reads JSON bodies with Gson. Requests that
     * pass an absolute @Url ignore the base URL. Callbacks run on the main thread, as the
     * screens show their alerts from them.
     */
    public static Retrofit getRetrofitClient(Context context) {
        return new Retrofit.Builder()
                .baseUrl(AppConstant.LMS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
