package com.prilania.mfavormerchant.core.model;

public class RsCreatePayPwd extends BaseModel {
}
