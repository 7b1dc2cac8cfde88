/*
 * Builds one shared Retrofit client for the Coze HTTP API and declares its endpoints, with the
 * base URL taken from the kids.coze.url system property or its default. getApi creates the client
 * on its first call and returns that same instance afterwards. Each call also stores the access
 * token in a static field, and the request interceptor reads that field on every request, so a
 * later token applies to the existing client.
 */
package com.briverel.kids_dr.net.manager;

import android.util.Log;

import com.google.gson.JsonElement;
import com.briverel.kids_dr.bean.chatv1.CozeBotFullResponse;
import com.briverel.kids_dr.bean.chatv1.CreateConversationRequest;
import com.briverel.kids_dr.bean.chatv1.CreateConversationResponse;
import com.briverel.kids_dr.bean.conversationv1.ClearConversationResponse;
import com.briverel.kids_dr.bean.conversationv1.MessageListRequest;
import com.briverel.kids_dr.bean.conversationv1.MessageListResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public class SseChatClient {

    private static final String BASE_URL = System.getProperty("kids.coze.url", "https://api.coze.cn/");

    private static CozeApi apiInstance;
    /**
     * Volatile so that a token set by getApi on one thread is seen by the interceptor running on
     * OkHttp's threads.
     */
    private static volatile String currentToken;

    /**
     * Only the first call configures the client; later calls just replace currentToken. For
     * example, getApi("a") then getApi("b") returns the same object, and requests sent after the
     * second call carry "Bearer b".
     */
    public static CozeApi getApi(String accessToken) {
        currentToken = accessToken;
        if (apiInstance == null) {
            // A read timeout of zero means no read timeout, so a chat stream that is silent
            // between events is not cut off; connecting still gives up after 20 seconds.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS) // ⚠️ SSE 不能超时
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) {
                            // The header is built per request from currentToken, not captured when
                            // the client is made.
                            Request newRequest = chain.request().newBuilder()
                                    .addHeader("Authorization", "Bearer " + currentToken)
                                    .addHeader("Content-Type", "application/json")
                                    .build();
                            // A failure is printed and then rethrown: a runtime exception as it
                            // is, an IOException wrapped in RuntimeException, because this
                            // intercept declares no checked exceptions.
                            try {
                                return chain.proceed(newRequest);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    throw e;
                                } catch (IOException ex) {
                                    throw new RuntimeException(ex);
                                }
                            }
                        }
                    });
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.d("HttpLog", message);
                }
            });
            // HEADERS, not BODY: logging a body reads all of it first, which would hold back a
            // streamed chat until it ends. The Authorization header added above is masked.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // 不在日志中输出访问令牌
            loggingInterceptor.redactHeader("Authorization");
            okHttpClientBuilder.addInterceptor(loggingInterceptor);

            // Gson maps request and response bodies, and the RxJava2 adapter lets methods return
            // Single or Observable instead of Call.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClientBuilder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            apiInstance = retrofit.create(CozeApi.class);
        }

        return apiInstance;
    }


    /**
     * Most one-shot calls return Single and emit one decoded body; the ones returning JsonElement
     * leave parsing to the caller.
     */
    public interface CozeApi {
        // 查询智能体详细信息
        @GET("v1/bots/{bot_id}")
        Single<CozeBotFullResponse> getBotDetail(
                @Path("bot_id") String botId,
                @Query("is_published") boolean isPublished
        );

        /**
         * Streaming with a raw ResponseBody hands the body over unread, so the caller reads
         * server-sent events as they arrive and must close the body.
         */
        @Streaming // 注意 SSE 必须用 Streaming
        @POST("v3/chat")
        Observable<ResponseBody> startChat(@Query("conversation_id") String conversationId,
                                           @Body Map<String, Object> requestBody);


        // 查询对话详情
        @GET("v3/chat/retrieve")
        Single<JsonElement> getChatDetail(@Query("chat_id") String chatId,
                                          @Query("conversation_id") String conversationId);


        // 中断对话
        @POST("v3/chat/cancel")
        Single<JsonElement> cancelChat(@Body Map<String, Object> body);

        /**
         * getMessageList is overloaded by parameter list: this GET takes two query strings, and
         * the POST below takes a conversation id and a request body.
         */
        @GET("v3/chat/message/list")
        Single<JsonElement> getMessageList(
                @Query("chat_id") String chatId,
                @Query("conversation_id") String conversationId);

        // 查看消息列表
        @POST("v1/conversation/message/list")
        Single<MessageListResponse> getMessageList(
                @Query("conversation_id") String conversationId,
                @Body MessageListRequest requestBody);

        @POST("v3/chat/submit_tool_outputs")
        Single<JsonElement> submitToolOutputs(
                @Query("chat_id") String chatId,
                @Query("conversation_id") String conversationId,
                @Body Map<String, Object> body);

        @POST("v1/conversations/{conversation_id}/clear")
        Single<ClearConversationResponse> clearConversation(
                @Path("conversation_id") String conversationId,
                @Body RequestBody emptyBody);

        /**
         * Unlike the other calls this returns Observable, which emits the decoded response once
         * and completes.
         */
        @POST("v1/conversation/create")
        Observable<CreateConversationResponse> createConversation(@Body CreateConversationRequest requestBody);
    }
}
