/*
 * Builds a shared Retrofit client whose base URL comes from the system property wifivideo.api.url,
 * optionally on an OkHttp client that adds fixed headers to every request. getInstance creates one
 * RetrofitApi on first use, the constructor stores the built Retrofit in the static mRetrofit, and
 * getApiServer turns a service interface such as ApiServer into calls through that client.
 * Whichever getInstance overload runs first decides whether headers are used.
 */
package com.vellenia.wifivideo.net;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApi {
    private static final String TAG = "RetrofitApi";

    /**
     * Static and shared: every constructor call replaces it, so services created afterwards
     * through any instance use the newest client.
     */
    private static Retrofit mRetrofit;
    private static RetrofitApi mRetrofitApi;


    public RetrofitApi() {
        getRetrofit();
    }

    public RetrofitApi(Map<String, String> header) {
        getRetrofit(header);
    }

    public static RetrofitApi getInstance() {
        if (mRetrofitApi == null) {
            synchronized (RetrofitApi.class) {
                if (mRetrofitApi == null) {
                    mRetrofitApi = new RetrofitApi();
                    return mRetrofitApi;
                }
            }
        }
        return mRetrofitApi;
    }

    /**
     * Once an instance exists, header is ignored and the existing instance is returned as is.
     */
    public static RetrofitApi getInstance(Map<String, String> header) {
        if (mRetrofitApi == null) {
            synchronized (RetrofitApi.class) {
                if (mRetrofitApi == null) {
                    mRetrofitApi = new RetrofitApi(header);
                    return mRetrofitApi;
                }
            }
        }
        return mRetrofitApi;
    }

    private void getRetrofit() {
        mRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(System.getProperty("wifivideo.api.url", "https://service.example")).build();
    }


    private void getRetrofit(Map<String, String> header) {
        OkHttpClient httpClient = httpIntercept(header);
        mRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(System.getProperty("wifivideo.api.url", "https://service.example")).client(httpClient).build();
    }


    public <T> T getApiServer(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }


    /**
     * The interceptor keeps a reference to map rather than a copy, so each request reads the map's
     * entries at that moment.
     */
    private OkHttpClient httpIntercept(Map<String, String> map) {
        // 放到请求拦截器中执行
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @NonNull
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Request end = request;
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    Log.d(TAG, "===intercept: " + key);
                    // addHeader appends, so a name already on the request gets a second value
                    // instead of being replaced; method and body are carried over. An empty map
                    // leaves the request unchanged.
                    end = end.newBuilder().addHeader(key, value).method(request.method(), request.body()).build();
                }
                return chain.proceed(end);
            }
        });
        return builder.build();
    }

}
