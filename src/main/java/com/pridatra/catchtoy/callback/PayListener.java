/*
 * A single callback that hands one RechargeItem to its implementer.
 */
package com.pridatra.catchtoy.callback;

import com.pridatra.catchtoy.bean.RechargeItem;

public interface PayListener {
    void onRechargeItem(RechargeItem item);
}
