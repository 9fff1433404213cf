package com.prilania.mfavormerchant.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RsQueryBrands extends BaseModel {
    private ArrayList<BrandsBean> brands;

    public ArrayList<BrandsBean> getBrands() {
        return this.brands;
    }

    public static class BrandsBean implements Parcelable {
        private String bankCode;
        private String bankName;
        private String categoryCode;
        private int id;
        private String toolCode;

        public int getId() {
            return this.id;
        }

        public String getBankName() {
            return this.bankName;
        }

        public String getBankCode() {
            return this.bankCode;
        }

        public String getCategoryCode() {
            return this.categoryCode;
        }

        public String getToolCode() {
            return this.toolCode;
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
            dest.writeString(this.categoryCode);
            dest.writeString(this.toolCode);
        }

        protected BrandsBean(Parcel in) {
            this.id = in.readInt();
            this.bankCode = in.readString();
            this.bankName = in.readString();
            this.categoryCode = in.readString();
            this.toolCode = in.readString();
        }

        public static final Creator<BrandsBean> CREATOR = new Creator<BrandsBean>() {
            @Override
            public BrandsBean[] newArray(int size) {
                return new BrandsBean[size];
            }

            @Override
            public BrandsBean createFromParcel(Parcel source) {
                return new BrandsBean(source);
            }
        };
    }
}
