/*
 * Mutable static flags plus the real name, shared across the process. They start as false and
 * empty in each new process, since nothing here persists them.
 */
package com.prilania.mfavormerchant.core.settings;

public class AppFlags {
    public static boolean payPasswordSet = false;
    public static boolean cardBound = false;
    public static boolean realNameVerified = false;
    public static String realName = "";
}
