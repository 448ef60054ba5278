/*
 * Declares generic endpoints whose path is given per call. @Url paths are resolved against the
 * Retrofit base address, and answers come back as raw bodies.
 */
package com.netease.mint.platform.network;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 直播平台接口：参数放在查询串（GET）或表单（POST）中，返回原样交给 NetworkApi 解析
 */
public interface ApiService {

    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * Sends the upload type as a text part named type, next to the file part.
     */
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @Part("type") RequestBody type, @Part MultipartBody.Part file);
}
