package com.pridatra.catchtoy.bean;

/**
 * A message the backend pushes over the websocket; T is its data.
 */
public class ServerMessage<T> {
    private T data;

    public T getData() {
        return data;
    }
}
