/*
 * Order returned by createOrderForHuaWei and handed to IHWHelper.pay by VipActivity.
 */
package com.fx.reader.accountmodule.entity;

public class HuaWeiOrderEntity {
    public String orderId;
    public String productId;
    public String productName;
    public String price;
    public String userId;
}
