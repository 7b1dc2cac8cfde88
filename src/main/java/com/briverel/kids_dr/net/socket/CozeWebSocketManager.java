/*
 * Opens one OkHttp WebSocket to a given URL with a bearer token and lets callers send text or
 * binary frames and close it. All socket events go to the CozeWebSocketListener passed in.
 */
package com.briverel.kids_dr.net.socket;

import android.util.Log;

import com.briverel.kids_dr.net.base.CozeWebSocketListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

public class CozeWebSocketManager {
    private WebSocket webSocket;

    /**
     * Each instance builds its own client, which pings every 20 seconds. newWebSocket returns at
     * once, and the open or failure arrives later on the listener.
     */
    public CozeWebSocketManager(String wsUrl, String accessToken, CozeWebSocketListener listener) {
        // 创建日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("HttpLog", message);
            }
        });

        // 设置日志级别为 BODY，这样可以打印请求和响应的完整内容
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 不在日志中输出访问令牌
        loggingInterceptor.redactHeader("Authorization");

        // 创建OkHttpClient，添加日志拦截器
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(20, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)  // 添加日志拦截器
                .build();

        Request request = new Request.Builder()
                .url(wsUrl)
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        webSocket = client.newWebSocket(request, listener);
    }

    public void sendText(String message) {
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    /**
     * Raw bytes go out as one binary frame, while sendText sends a text frame.
     */
    public void sendBytes(byte[] audioData) {
        if (webSocket != null) {
            webSocket.send(ByteString.of(audioData));
        }
    }

    public void close() {
        if (webSocket != null) {
            // 1000 is the WebSocket protocol's normal-closure code; the listener's onClosed
            // follows once the closing handshake ends.
            webSocket.close(1000, "Normal closure");
        }
    }
}
