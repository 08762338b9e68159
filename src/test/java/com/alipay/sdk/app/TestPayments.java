package com.alipay.sdk.app;

/**
 * For tests only: makes the payment stand-in answer paid, as a person paying would, and back.
 */
public final class TestPayments {

    private static final PayTask.Cashier UNPAID = PayTask.cashier;

    private TestPayments() {
    }

    /** Every payment from now on is paid. */
    public static void payAll() {
        PayTask.cashier = new PayTask.Cashier() {
            @Override
            public String pay(String orderInfo) {
                return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
            }
        };
    }

    /** Payments end unpaid again, as the stand-in answers by itself. */
    public static void reset() {
        PayTask.cashier = UNPAID;
    }
}
