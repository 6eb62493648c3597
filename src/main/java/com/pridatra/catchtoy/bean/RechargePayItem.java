/*
 * An id with its money as text, read through getters.
 */
package com.pridatra.catchtoy.bean;

public class RechargePayItem {
    private String id;
    private String money;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }
}
