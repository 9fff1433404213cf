/*
 * Marker type with no methods; RsHomeButtonAndRank implements it.
 */
package com.prilania.mfavormerchant.core.model;

public interface HomeObjectBean {
}
