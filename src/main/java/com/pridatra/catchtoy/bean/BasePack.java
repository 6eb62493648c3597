/*
 * The envelope of one outgoing websocket message: action, sender, receiver, send time, signature
 * with its type, the payload of type T and a code with info. It is filled only through setters and
 * has no getters, so the values are read only by whatever turns the object into text.
 */
package com.pridatra.catchtoy.bean;

/**
 * The envelope of every message the app sends over the websocket; T is its data.
 */
public class BasePack<T> {
    private String action;
    private String from;
    private String to;
    /**
     * A long, so the time fits without overflow.
     */
    private long sendAt;
    private String signType;
    private String sign;
    private T data;
    private int code;
    private String info;

    public void setAction(String action) {
        this.action = action;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSendAt(long sendAt) {
        this.sendAt = sendAt;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
