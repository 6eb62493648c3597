/*
 * Only the user's place in a queue, read through a getter.
 */
package com.pridatra.catchtoy.bean;

public class QueueInfo {
    private int myQueuingIndex;

    public int getMyQueuingIndex() {
        return myQueuingIndex;
    }
}
