/*
 * Declares one POST endpoint that sends a raw request body and returns the raw response body as a
 * Retrofit Call.
 */
package com.vellenia.wifivideo.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiServer {

    @POST("/sjtyApi/app/deviceTally/add")
    Call<ResponseBody> getWifiInfo(@Body RequestBody requestBody
    );
}
