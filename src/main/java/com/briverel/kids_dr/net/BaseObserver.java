package com.briverel.kids_dr.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps a BaseResponse: a successful reply hands its data (null for Void calls) to onSuccess;
 * any other reply or a failed request hands a message to onError.
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    public abstract void onSuccess(T data);

    public abstract void onError(String message);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response.getData());
        } else {
            onError(response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(e.toString());
    }

    @Override
    public void onComplete() {
    }
}
