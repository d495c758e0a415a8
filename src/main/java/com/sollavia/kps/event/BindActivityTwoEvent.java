/*
 * Carries a MAC string plus either an Intent or a product-model string, depending on which
 * constructor built it.
 */
package com.sollavia.kps.event;

import android.content.Intent;

public class BindActivityTwoEvent {
    private String mac;
    private Intent intent;
    private String productModel;

    /**
     * Leaves productModel null, so getProductModel returns null for events built this way.
     */
    public BindActivityTwoEvent(String mac,Intent intent) {
        this.mac = mac;
        this.intent = intent;
    }
    /**
     * Leaves intent null until setIntent is called; productModel can only be set here.
     */
    public BindActivityTwoEvent(String mac,String productModel) {
        this.mac = mac;
        this.productModel = productModel;
    }
    public Intent getIntent() {
        return intent;
    }

    public String getMac() {
        return mac;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
