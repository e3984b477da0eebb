package com.zendera.module_base.retrofit;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface GetRequest {

    /**
     * Each params entry becomes one query parameter. url replaces the base URL for that call.
     */
    @GET
    Call<ResponseBody> getMap(@Url String url, @QueryMap Map<String, Object> params);

}
