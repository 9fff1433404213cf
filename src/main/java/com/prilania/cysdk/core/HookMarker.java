package com.prilania.cysdk.core;

/**
 * 标记接口
 */
public interface HookMarker {
}
