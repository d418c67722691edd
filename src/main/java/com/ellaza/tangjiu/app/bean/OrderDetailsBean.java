/*
 * Full detail of one order: store, order number, money figures, payment, status, date, delivery
 * contact and arrival time, plus a list of OrderDetailsShopList product lines. Every amount is a
 * String, so any sum across ordersAmount, expressFee, favorableFee and actualPaid needs parsing
 * first, and nothing here checks that they agree.
 */
package com.ellaza.tangjiu.app.bean;

import java.util.List;

public class OrderDetailsBean {
    private String storeId;
    private String storeName;
    private String ordersNumber;
    private String ordersAmount;
    private String expressFee;
    private String favorableFee;
    private String actualPaid;
    /**
     * balance and payment sit beside actualPaid as separate strings; this class derives none of
     * them from another.
     */
    private String balance;
    private String payment;
    private String status;
    private String createDate;
    private String contact;
    private String cellphone;
    private String address;
    private String arriveTime;
    /**
     * details is null when never filled, so loops over it need a null check.
     */
    private List<OrderDetailsShopList> details;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getOrdersNumber() {
        return ordersNumber;
    }

    public String getOrdersAmount() {
        return ordersAmount;
    }

    public String getExpressFee() {
        return expressFee;
    }

    public String getFavorableFee() {
        return favorableFee;
    }

    public String getActualPaid() {
        return actualPaid;
    }

    public String getBalance() {
        return balance;
    }

    public String getPayment() {
        return payment;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContact() {
        return contact;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getAddress() {
        return address;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public List<OrderDetailsShopList> getDetails() {
        return details;
    }

    /**
     * One product line of the order: inventory id, name, price, amount and image path, all
     * strings.
     */
    public static class OrderDetailsShopList {
        private String inventoryId;
        private String productName;
        private String price;
        private String amount;
        private String imagePath;

        public String getInventoryId() {
            return inventoryId;
        }

        public String getProductName() {
            return productName;
        }

        public String getPrice() {
            return price;
        }

        public String getAmount() {
            return amount;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
