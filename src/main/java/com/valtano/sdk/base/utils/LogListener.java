package com.valtano.sdk.base.utils;

/**
 * Receives SDK log output in place of the platform log once a listener is set in LogUtil.
 */
public interface LogListener {
    /**
     * [调试日志]
     *
     * @param tag the tag
     * @param msg the msg
     */
    public void debug(String tag, String msg);

    /**
     * [输出日志]
     *
     * @param tag the tag
     * @param msg the msg
     */
    public void info(String tag, String msg);

    /**
     * [输出日志]
     *
     * @param tag the tag
     * @param msg the msg
     */
    public void error(String tag, String msg);
}
