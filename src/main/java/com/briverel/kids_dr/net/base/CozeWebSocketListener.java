/*
 * Turns OkHttp's WebSocket callbacks into one RxJava stream of text. Text frames and UTF-8-decoded
 * binary frames go to messageSubject, a failure ends the stream with an error, and a close
 * completes it. Opening is reported separately through onConnectionOpen.
 */
package com.briverel.kids_dr.net.base;

import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public abstract class CozeWebSocketListener extends WebSocketListener {
    /**
     * A PublishSubject replays nothing, so frames that arrive before a subscriber attaches are
     * dropped.
     */
    public PublishSubject<String> messageSubject = PublishSubject.create();

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d("WebSocket", "Connected");
        onConnectionOpen(); // 通知子类连接建立
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        messageSubject.onNext(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        messageSubject.onNext(bytes.utf8());
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.e("WebSocket", "Error: " + t.getMessage());
        messageSubject.onError(t);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        messageSubject.onComplete();
    }

    public abstract void onConnectionOpen();
}
