package com.prilania.cysdk.core;

/**
 * 应用发生 Crash 时，的监听类
 */
public interface ExceptionCallback {

    /**
     * 处理uncaughtException
     *
     * @param thread    exception's thread
     * @param throwable exception
     */
    void onUncaughtException(Thread thread, Throwable throwable);
}
