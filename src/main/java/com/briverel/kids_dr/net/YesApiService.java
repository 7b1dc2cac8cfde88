/*
 * Declares calls to a query-string API in which every method is a GET to the host root, and the s
 * parameter names the service to run. Every call also sends return_data, app_key and sign, and the
 * response maps straight to its bean. Retrofit appends the query parameters in the order the
 * method declares them.
 */
package com.briverel.kids_dr.net;

import com.briverel.kids_dr.bean.yesapi.AppExpireTimeResponse;
import com.briverel.kids_dr.bean.yesapi.DeviceInfoResponse;
import com.briverel.kids_dr.bean.yesapi.FindConvResponse;
import com.briverel.kids_dr.bean.yesapi.PrologueResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YesApiService {

    /**
     * Because the path is "/", Retrofit resolves it against the host root, so any path in the base
     * URL is dropped. String query values that are null are left out of the URL.
     */
    @GET("/")
    Observable<FindConvResponse> getAAfindconv(
            @Query("s") String serviceName,
            @Query("return_data") int returnData,
            @Query("macimei") String macIemi,
            @Query("app_id") String appId,
            @Query("output_voice_id") String appVoiceId,
            @Query("conversationId") String conversationId,
            @Query("voice_name") String voiceName,
            @Query("app_key") String appKey,
            @Query("sign") String sign
    );

    /**
     * Overloads the call above by parameter count: this six-argument form sends no
     * output_voice_id, conversationId or voice_name.
     */
    @GET("/")
    Observable<FindConvResponse> getAAfindconv(
            @Query("s") String serviceName,
            @Query("return_data") int returnData,
            @Query("macimei") String macIemi,
            @Query("app_id") String appId,
            @Query("app_key") String appKey,
            @Query("sign") String sign
    );

    @GET("/")
    Observable<PrologueResponse> getPrologue(
            @Query("s") String serviceName,
            @Query("return_data") int returnData,
            @Query("app_id") String appId,
            @Query("app_key") String appKey,
            @Query("sign") String sign
    );

    @GET("/")
    Observable<DeviceInfoResponse> registerUser(
            @Query("s") String serviceName,
            @Query("return_data") int returnData,
            @Query("macimei") String macIemi,
            @Query("username") String username,
            @Query("phone_num") String phone_num,
            @Query("birthday") String birthday,
            @Query("activate_time") String activate_time,
            @Query("app_key") String appKey,
            @Query("sign") String sign
    );

    /**
     * Takes the same arguments as registerUser except activate_time, so it never sends that field.
     */
    @GET("/")
    Observable<DeviceInfoResponse> updateDeviceInformation(
            @Query("s") String serviceName,
            @Query("return_data") int returnData,
            @Query("macimei") String macIemi,
            @Query("username") String username,
            @Query("phone_num") String phone_num,
            @Query("birthday") String birthday,
            @Query("app_key") String appKey,
            @Query("sign") String sign
    );

    @GET("/")
    Observable<DeviceInfoResponse> getDevicesInfo(
            @Query("s") String serviceName,
            @Query("return_data") int returnData,
            @Query("macimei") String macIemi,
            @Query("app_key") String appKey,
            @Query("sign") String sign
    );

    /**
     * Sends both macimei and app_id, like the short getAAfindconv, but maps the reply to
     * AppExpireTimeResponse.
     */
    @GET("/")
    Observable<AppExpireTimeResponse> getAppExpireTime(
            @Query("s") String serviceName,
            @Query("return_data") int returnData,
            @Query("macimei") String macIemi,
            @Query("app_id") String appId,
            @Query("app_key") String appKey,
            @Query("sign") String sign
    );
}
