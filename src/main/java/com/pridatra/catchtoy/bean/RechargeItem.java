/*
 * A recharge offer: id, name, money as text, the content of its QR code and a coin count, each
 * read only through a getter.
 */
package com.pridatra.catchtoy.bean;

public class RechargeItem {
    private String id;
    private String name;
    private String money;
    private String qrcodeContent;
    private int coin;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getQrcodeContent() {
        return qrcodeContent;
    }

    public int getCoin() {
        return coin;
    }
}
