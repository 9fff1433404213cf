/*
 * Single-method interface whose onComplete takes no arguments and returns nothing.
 */
package com.prilania.cysdk.monitor;

public interface Callback {

    void onComplete();
}
