/*
 * An empty subclass of BaseModel, used only for its distinct type.
 */
package com.prilania.mfavormerchant.core.model;

public class RsCheckBindCode extends BaseModel {
}
