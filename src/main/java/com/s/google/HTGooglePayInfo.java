/*
 * Order data handed to HTGooglePay.doPay: the SKU, amount, user id, order number, and whether it
 * is a one-time or subscription purchase.
 */
package com.s.google;

public class HTGooglePayInfo {

    public enum PayType {
        INAPP(0),
        SUBS(1);

        private int value;

        PayType(int value) {
            this.value = value;
        }


        /**
         * Maps 0 to INAPP and 1 to SUBS; any other number, such as 5, also yields INAPP.
         */
        public static PayType valueOf(int value) {
            switch (value) {
                case 0:
                    return INAPP;
                case 1:
                    return SUBS;
                default:
                    return INAPP;
            }
        }
    }

    public String sku;            // 产品ID
    public int amount;            // 产品金额
    public String userID;         // 订单玩家UserId
    public String orderNo;        // 订单号
    public PayType type;

    /**
     * The text leaves out userID and orderNo.
     */
    @Override
    public String toString() {
        StringBuilder info = new StringBuilder("");
        info.append("\n");
        info.append("sku = ").append(sku);
        info.append("\n");
        info.append("type = ").append(type);
        info.append("\n");
        info.append("amount = ").append(amount);
        return info.toString();
    }
}
