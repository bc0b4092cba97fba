/*
 * Retrofit endpoints for login and teacher data. The two form posts send each map entry as a
 * URL-encoded field, and each call runs only when the returned Call is executed or enqueued.
 */
package com.galletia.netpro.common.interfaces;

import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.DashboardData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("native_app_login/")
    Call<Object> signUp(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("teacher_dashboard_data")
    Call<DashboardData> getDashboardData(@FieldMap HashMap<String, String> apiParams);

    /**
     * Sends a POST with no body or fields; the result is typed as ClassesResponse.
     */
    @POST("teacher_classes")
    Call<ClassesResponse> getAllClasses();

}
