/*
 * Adds no fields or methods to BaseModel; it only gives it a distinct type.
 */
package com.prilania.mfavormerchant.core.model;

public class RsBindWithdrawCard extends BaseModel {
}
