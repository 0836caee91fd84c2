/*
 * Callback with one success carrying the SPayOrder and one failure carrying an SError.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

/**
 * The results of SPayOrderHandler's "order" request.
 */
public interface SCreatePayOrderListener {
    void onCreatePayOrderSuccess(SPayOrder response);

    void onCreatePayOrderFailure(SError error);
}
