/*
 * Describes one membership purchase: product name, payment id, a paid flag kept as an int, and the
 * payment time.
 */
package yolu.weirenmai.model;

/**
 * A membership purchase as it is reported to the server.
 */
public class VipInfo {
    private String productName;
    private int hasPay;
    private long payTime;
    private String payId;

    public String getProductName() {
        return productName;
    }

    public int getHasPay() {
        return hasPay;
    }

    /**
     * hasPay and payTime are the only settable fields, so a purchase can be marked paid and
     * stamped while its product name and payment id stay as they were.
     */
    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getPayId() {
        return payId;
    }
}
