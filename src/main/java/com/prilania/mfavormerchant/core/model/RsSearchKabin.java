package com.prilania.mfavormerchant.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RsSearchKabin extends BaseModel implements Parcelable {
    private String bankCode;
    private String bankName;
    private String cardType;
    private String kabinName;

    public RsSearchKabin() {
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getKabinName() {
        return this.kabinName;
    }

    public String getCardType() {
        return this.cardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        dest.writeString(this.cardType);
        dest.writeString(this.kabinName);
    }

    protected RsSearchKabin(Parcel in) {
        this.bankCode = in.readString();
        this.bankName = in.readString();
        this.cardType = in.readString();
        this.kabinName = in.readString();
    }

    public static final Creator<RsSearchKabin> CREATOR = new Creator<RsSearchKabin>() {
        @Override
        public RsSearchKabin createFromParcel(Parcel source) {
            return new RsSearchKabin(source);
        }

        @Override
        public RsSearchKabin[] newArray(int size) {
            return new RsSearchKabin[size];
        }
    };
}
