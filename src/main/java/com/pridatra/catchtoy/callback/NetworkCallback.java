package com.pridatra.catchtoy.callback;

/**
 * The answer to an API call, on the main thread. data is the JSON text of the answer's data.
 */
public interface NetworkCallback {
    void onSuccess(int code, String info, String data);

    void onFailure(int code, String info);
}
