package com.prilania.mfavormerchant.core.net;

import com.prilania.mfavormerchant.core.model.BaseModel;

/**
 * Lifecycle of one request as ApiClient.enqueue drives it: onStart, then onSuccess or onFailure,
 * then onFinish.
 */
public class BaseCallback<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(BaseModel model) {
    }

    public void onFinish() {
    }
}
