package com.prilania.mfavormerchant.core.model;

public class RsCheckPayPassword extends BaseModel {
}
