/*
 * Declares, through Retrofit, the HTTP calls the app makes to its user and device cloud service;
 * each returns an RxJava Observable of BaseResponse wrapping the payload. Calls under
 * v3/users/{user_id} send an application id and a user token. Calls under v3/devices/{device_id}
 * send a signing method, nonce and token instead, so a caller needs the matching credentials for
 * each path. getAgents sends no credential headers. Voice cloning is a multipart upload, and the
 * other request bodies pass through the Retrofit converter.
 */
package com.briverel.kids_dr.net;

import com.briverel.kids_dr.bean.AgentInfo;
import com.briverel.kids_dr.bean.AgentUpdateRequest;
import com.briverel.kids_dr.bean.WebSocketInfo;
import com.briverel.kids_dr.bean.users.AnonymousLoginResp;
import com.briverel.kids_dr.bean.users.BindDeviceResp;
import com.briverel.kids_dr.bean.users.VoiceResp;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Only the application id header is sent here, and the body map is serialized as the JSON
     * request body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v3/users/oauth/anonymous")
    Observable<BaseResponse<AnonymousLoginResp>> anonymousLogin(
            @Header("X-Gizwits-Application-Id") String applicationId,
            @Body Map<String, String> body
    );

    /**
     * The body is a Map of String to Object, so values of mixed types can go into one JSON body.
     * The user_id path value is matched by name, not by its position as the last parameter.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v3/users/{user_id}/devices")
    Observable<BaseResponse<BindDeviceResp>> bindDevice(
            @Header("X-Gizwits-Application-Id") String applicationId,
            @Header("X-Gizwits-User-Token") String userToken,
            @Body Map<String, Object> body,
            @Path("user_id") String userId
    );

    /**
     * 复刻音色
     */
    @Multipart
    @POST("v3/users/{user_id}/voices/clone")
    Observable<BaseResponse<Object>> cloneVoice(
            @Header("X-Gizwits-Application-Id") String applicationId,
            @Header("X-Gizwits-User-Token") String userToken,
            @Path("user_id") String userId,
            @Part("voice_id") RequestBody voiceId,
            @Part("name") RequestBody name,
            @Part("desc") RequestBody desc,
            @Part("language") RequestBody language,
            @Part("audio_text") RequestBody audioText,
            @Part("audio_format") RequestBody audioFormat,
            @Part MultipartBody.Part audio
    );

    /**
     * 获取上下文
     */
    @GET("v3/devices/{device_id}/context")
    Observable<BaseResponse<String>> context(
            @Header("X-Sign-Method") String signMethod,
            @Header("X-Sign-Nonce") String signNonce,
            @Header("X-Sign-Token") String signToken,
            @Path("device_id") String deviceId
    );

    /**
     * 获取当前设备绑定信息
     */
    @GET("v3/devices/{device_id}/agent")
    Observable<BaseResponse<AgentInfo>> getAgent(
            @Header("X-Sign-Method") String signMethod,
            @Header("X-Sign-Nonce") String signNonce,
            @Header("X-Sign-Token") String signToken,
            @Path("device_id") String deviceId
    );

    /**
     * 获取当前设备的 WebSocket 信息
     */
    @GET("v3/devices/{device_id}/agent/websocket")
    Observable<BaseResponse<WebSocketInfo>> getAgentWebSocket(
            @Header("X-Sign-Method") String signMethod,
            @Header("X-Sign-Nonce") String signNonce,
            @Header("X-Sign-Token") String signToken,
            @Path("device_id") String deviceId
    );

    /**
     * 获取设备绑定智能体列表
     */
    @GET("v3/devices/{device_id}/agents")
    Observable<BaseResponse<List<AgentInfo>>> getAgents(
            @Path("device_id") String deviceId
    );

    /**
     * 获取声音列表  /v3/users/:user_id/voices
     */
    @GET("v3/users/{user_id}/voices")
    Observable<BaseResponse<List<VoiceResp>>> getVoices(
            @Header("X-Gizwits-Application-Id") String applicationId,
            @Header("X-Gizwits-User-Token") String userToken,
            @Path("user_id") String userId,
            @Query("language") String language
    );


    /**
     * 更新当前设备绑定信息
     */
    @PUT("v3/devices/{device_id}/agent")
    Observable<BaseResponse<Void>> updateAgent(
            @Header("X-Sign-Method") String signMethod,
            @Header("X-Sign-Nonce") String signNonce,
            @Header("X-Sign-Token") String signToken,
            @Path("device_id") String deviceId,
            @Body AgentUpdateRequest body
    );

    /**
     * Sends the same AgentUpdateRequest as updateAgent but reaches the agent through both user and
     * device path segments, and authenticates with the application id and user token instead of
     * signed headers. Choose between the two by the credentials held. BaseResponse<Void> carries
     * no payload beyond the response envelope.
     */
    @PUT("v3/users/{user_id}/devices/{device_id}/agent")
    Observable<BaseResponse<Void>> updateAgent2(
            @Header("X-Gizwits-Application-Id") String applicationId,
            @Header("X-Gizwits-User-Token") String userToken,
            @Path("user_id") String userId,
            @Path("device_id") String deviceId,
            @Body AgentUpdateRequest body
    );
}
