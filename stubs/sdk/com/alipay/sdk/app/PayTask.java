/*
 * Stand-in for the payment SDK the app hands a VIP purchase to, in the form of the Alipay SDK's
 * PayTask (com.alipay.sdk.app), which is not served: pay(orderInfo) blocks until the payment ends
 * and answers "resultStatus={..};memo={..};result={..}", where 9000 means paid.
 * There is no payment service here: every payment ends unpaid (resultStatus 4000). Only a test
 * answers otherwise, by putting a Cashier of its own into the field below.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Ends one payment with its answer. */
    interface Cashier {
        String pay(String orderInfo);
    }

    static Cashier cashier = new Cashier() {
        @Override
        public String pay(String orderInfo) {
            return "resultStatus={4000};memo={未支付};result={}";
        }
    };

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return cashier.pay(orderInfo);
    }
}
