/*
 * Part of the stand-in for the app's API server: VIP products and their purchase.
 *
 *   /pay/?sid=...       the page of VIP products the app shows in its web view; each product is a
 *                       link wrm-buy://<product_name>, which the app turns into a purchase
 *   /iap/get-product    (WRM-Sid) product_name -> product_name, title, price (yuan), days, and a
 *                       new order: pay_id, has_pay 0
 *   /iap/buy            (WRM-Sid) product_name, has_pay, pay_channel, pay_time, pay_id: reports an
 *                       order paid; a paid order of the user's own for that product, not reported
 *                       before, makes the user a VIP for the product's days
 *
 * Payment itself is between the app and its payment SDK (a stand-in in stubs/sdk that always
 * answers unpaid), so a purchase reaches /iap/buy only where a test has made it pay.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class IapApi {

    /** No such product, or an order that is not the user's, not paid, or reported before. */
    private static final int BAD_ORDER = 120;

    private static class Product {
        final String title;
        final String price;
        final int days;

        Product(String title, String price, int days) {
            this.title = title;
            this.price = price;
            this.days = days;
        }
    }

    private static class Order {
        final long uid;
        final String productName;
        boolean reported;

        Order(long uid, String productName) {
            this.uid = uid;
            this.productName = productName;
        }
    }

    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<String, Product>();

    static {
        PRODUCTS.put("vip_month", new Product("一个月会员", "12.00", 30));
        PRODUCTS.put("vip_year", new Product("一年会员", "98.00", 365));
    }

    private final Map<String, Order> orders = new HashMap<String, Order>();
    private int nextOrder = 1;

    static void register(WrmServer server) {
        final IapApi iap = server.getState().area(IapApi.class);
        server.raw("/pay/", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                User user = call.getState().findBySid(call.param("sid"));
                StringBuilder body = new StringBuilder();
                if (user == null) {
                    body.append("<p>请先登录。</p>");
                } else {
                    body.append(user.isVip() ? "<p>你已是会员。</p>" : "<p>开通会员，添加更多人脉。</p>");
                    for (Map.Entry<String, Product> product : PRODUCTS.entrySet()) {
                        body.append("<p><a href=\"wrm-buy://").append(product.getKey()).append("\">")
                                .append(product.getValue().title).append(" ¥").append(product.getValue().price)
                                .append("</a></p>");
                    }
                }
                SettingsApi.page(call, "开通会员", body.toString());
            }
        });
        server.api("/iap/get-product", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String name = call.requireParam("product_name");
                Product product = PRODUCTS.get(name);
                if (product == null) {
                    throw new ApiError(BAD_ORDER, "没有这个商品");
                }
                String payId;
                synchronized (iap) {
                    payId = "wrm" + (10000 + iap.nextOrder++);
                    iap.orders.put(payId, new Order(user.getUid(), name));
                }
                ObjectNode result = WrmServer.JSON.createObjectNode();
                result.put("product_name", name);
                result.put("title", product.title);
                result.put("price", product.price);
                result.put("days", product.days);
                result.put("pay_id", payId);
                result.put("has_pay", 0);
                return result;
            }
        });
        server.api("/iap/buy", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String name = call.requireParam("product_name");
                synchronized (iap) {
                    Order order = iap.orders.get(call.requireParam("pay_id"));
                    if (order == null || order.uid != user.getUid() || !order.productName.equals(name)
                            || order.reported || !"1".equals(call.param("has_pay"))) {
                        throw new ApiError(BAD_ORDER, "订单无效");
                    }
                    order.reported = true;
                }
                user.extendVip(PRODUCTS.get(name).days);
                ObjectNode result = WrmServer.JSON.createObjectNode();
                result.put("vip", user.isVip());
                return result;
            }
        });
    }
}
