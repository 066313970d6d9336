/*
 * Builds a new OkHttpClient and Retrofit on every getRetrofit call and caches nothing. Each caller
 * therefore gets its own instance, and a changed service address takes effect on the next call.
 * Every request passes through SignInterceptor before it is sent.
 */
package com.fm.hy960.http;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.fm.hy960.data.GlobalDataRepository;

import java.util.concurrent.TimeUnit;

import net.ellazo.RequestDefaults;
import net.ellazo.SignInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** Builds the Retrofit the data sources create their services from: server address, signing, JSON, Flowable. */
public enum RetrofitHolder {
    INSTANCE;

    public Retrofit getRetrofit() {
        // One timeout value, in seconds, covers connect, read and write.
        int timeout = RequestDefaults.DEFAULT_TIMEOUT_SECONDS;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(GlobalDataRepository.INSTANCE.getServiceAddress())
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
