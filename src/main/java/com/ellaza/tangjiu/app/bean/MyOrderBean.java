/*
 * One order in the member's list: id, creation date, amount paid and status as strings, with its
 * lines in details.
 */
package com.ellaza.tangjiu.app.bean;

import java.util.List;

public class MyOrderBean {
    private String ordersId;
    private String createDate;
    private String actualPaid;
    private String status;
    /**
     * details is null if never filled, so loops over it need a check.
     */
    private List<OrderDetailBean> details;

    public String getOrdersId() {
        return ordersId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getActualPaid() {
        return actualPaid;
    }

    public String getStatus() {
        return status;
    }

    public List<OrderDetailBean> getDetails() {
        return details;
    }

    /**
     * A single order line: product name and amount, both strings.
     */
    public static class OrderDetailBean {
        private String productName;
        private String amount;

        public String getProductName() {
            return productName;
        }

        public String getAmount() {
            return amount;
        }
    }
}
