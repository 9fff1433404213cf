package com.prilania.mfavormerchant.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RsQueryCard extends BaseModel {
    private List<CardsBean> cards;

    public List<CardsBean> getCards() {
        return this.cards;
    }

    public static class CardsBean implements Parcelable {
        private String bankCode;
        private String bankName;
        private String cardNum;
        private int id;

        public int getId() {
            return this.id;
        }

        public String getBankCode() {
            return this.bankCode;
        }

        public String getBankName() {
            return this.bankName;
        }

        public String getCardNum() {
            return this.cardNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.bankCode);
            dest.writeString(this.bankName);
            dest.writeString(this.cardNum);
        }

        protected CardsBean(Parcel in) {
            this.id = in.readInt();
            this.bankCode = in.readString();
            this.bankName = in.readString();
            this.cardNum = in.readString();
        }

        public static final Creator<CardsBean> CREATOR = new Creator<CardsBean>() {
            @Override
            public CardsBean createFromParcel(Parcel source) {
                return new CardsBean(source);
            }

            @Override
            public CardsBean[] newArray(int size) {
                return new CardsBean[size];
            }
        };
    }
}
