package com.prilania.mfavormerchant.core.settings;

/**
 * Process-wide mutable flags with no synchronization; every field starts false or empty until some
 * caller assigns it.
 */
public class AppFlags {
    public static boolean enabled = false;
    public static boolean active = false;
    public static boolean ready = false;
    public static String channel = "";
}
