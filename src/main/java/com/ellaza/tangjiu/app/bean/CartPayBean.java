/*
 * Carries the values of one payment: pcp id, amount, deposit, total price, balance and title. All
 * six are set once by the constructor and only read afterwards; totalPrice is a double while the
 * others stay strings. It is Serializable so it can be handed on whole.
 */
package com.ellaza.tangjiu.app.bean;

import java.io.Serializable;

public class CartPayBean implements Serializable {
    private String pcpId;
    private String amount;
    private String deposit;
    private double totalPrice;
    private String balance;
    private String title;

    public CartPayBean(String pcpId, String amount, String deposit, double totalPrice, String balance, String title) {
        this.pcpId = pcpId;
        this.amount = amount;
        this.deposit = deposit;
        this.totalPrice = totalPrice;
        this.balance = balance;
        this.title = title;
    }

    public String getPcpId() {
        return pcpId;
    }

    public String getAmount() {
        return amount;
    }

    public String getDeposit() {
        return deposit;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getBalance() {
        return balance;
    }

    public String getTitle() {
        return title;
    }
}
