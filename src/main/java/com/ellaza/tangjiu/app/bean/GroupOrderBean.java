/*
 * Wraps one group order, which sits in the nested DataBean under data; the outer class holds
 * nothing else. DataBean carries the order code and number, an int status, product image and name,
 * total price, count, store name, address and phone, order date, payment mode and member phone,
 * all read-only once filled.
 */
package com.ellaza.tangjiu.app.bean;

public class GroupOrderBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String number;
        private int status;
        private String productImage;
        private String productName;
        /**
         * totalPrice is a double here, while MyGroupOrderBean keeps its total as a String, so the
         * two format differently.
         */
        private double totalPrice;
        private int count;
        private String storeName;
        private String storeAddress;
        private String storePhone;
        private String orderDate;
        private String paymentMode;
        private String memberPhone;

        public String getCode() {
            return code;
        }

        public String getNumber() {
            return number;
        }

        public int getStatus() {
            return status;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductName() {
            return productName;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getCount() {
            return count;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public String getStorePhone() {
            return storePhone;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public String getMemberPhone() {
            return memberPhone;
        }
    }
}
