package com.prilania.mfavormerchant.core.model;

import java.math.BigDecimal;

/**
 * Implements HomeObjectBean. Amounts are BigDecimal, so decimal values stay exact.
 */
public class OrderBean implements HomeObjectBean {
    private String cashPayToolName;
    private BigDecimal confirmAmount;
    private String couponStatus;
    private String customerPortrait;
    private int id;
    /**
     * isAppointment, status and type are plain ints and read as 0 when unset.
     */
    private int isAppointment;
    private String name;
    private BigDecimal payAmount;
    private String payMode;
    /**
     * Null when no refund object is present; check before calling getStatusName.
     */
    private RefundOrderBean refundOrder;
    private String rightsContact;
    private String rightsCustomerName;
    private int status;
    private String technicianName;
    /**
     * Boxed Long, so getTime can return null, and unboxing that into a long throws.
     */
    private Long time;
    private int type;

    public String getRightsCustomerName() {
        return this.rightsCustomerName;
    }

    public String getRightsContact() {
        return this.rightsContact;
    }

    public Long getTime() {
        return this.time;
    }

    public BigDecimal getConfirmAmount() {
        return this.confirmAmount;
    }

    public BigDecimal getPayAmount() {
        return this.payAmount;
    }

    public String getCustomerPortrait() {
        return this.customerPortrait;
    }

    public int getIsAppointment() {
        return this.isAppointment;
    }

    public int getType() {
        return this.type;
    }

    public int getStatus() {
        return this.status;
    }

    public String getName() {
        return this.name;
    }

    public String getTechnicianName() {
        return this.technicianName;
    }

    public String getPayMode() {
        return this.payMode;
    }

    public String getCouponStatus() {
        return this.couponStatus;
    }

    public String getCashPayToolName() {
        return this.cashPayToolName;
    }

    public RefundOrderBean getRefundOrder() {
        return this.refundOrder;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Holds only the refund's status name.
     */
    public static class RefundOrderBean {
        private String statusName;

        public String getStatusName() {
            return this.statusName;
        }
    }
}
