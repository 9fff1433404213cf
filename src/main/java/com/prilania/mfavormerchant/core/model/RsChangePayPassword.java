/*
 * Adds nothing to BaseModel and serves only as a separate response type.
 */
package com.prilania.mfavormerchant.core.model;

public class RsChangePayPassword extends BaseModel {
}
