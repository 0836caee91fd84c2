/*
 * Built from the game's string map. Text fields are copied as they are, and numeric fields go
 * through number, which parses a double and then narrows it. getPropertys builds a fresh string
 * map from the fields, so a round trip is not exact: numbers come back in Java's own text, so a
 * price of "5" returns as "5.0", and a text field that was missing returns as a null value.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

/**
 * A purchase as the game asks for it. A number that is missing or not a number reads as 0, which
 * SBasePlatform.doPay refuses with its message.
 */
public class SPayInfo extends SEntityBase {
    public String productId;
    public String productName;
    public String productDesc;
    public float productPrice;
    public int productCount;
    public int productType;
    public String coinName;
    public int coinRate;
    public String extendInfo;
    public String zoneId;

    public SPayInfo(Map<String, String> map) {
        super(map);
        // A null map is still passed to the superclass first. It then leaves every field at its
        // Java default: null text and zero numbers.
        if (null == map) {
            return;
        }
        this.productId = map.get("productId");
        this.productName = map.get("productName");
        this.productDesc = map.get("productDesc");
        this.productPrice = (float) number(map.get("productPrice"));
        // Narrowing drops the fraction toward zero, so "2.9" gives a count of 2. A value past the
        // int range becomes Integer.MAX_VALUE or MIN_VALUE.
        this.productCount = (int) number(map.get("productCount"));
        this.productType = (int) number(map.get("productType"));
        this.coinName = map.get("coinName");
        this.coinRate = (int) number(map.get("coinRate"));
        this.extendInfo = map.get("extendInfo");
        this.zoneId = map.get("zoneId");
    }

    private static double number(String text) {
        try {
            // trim lets " 3 " parse. A null text throws NullPointerException and unparsable text
            // throws NumberFormatException, both RuntimeExceptions, so either gives 0.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("productDesc", productDesc);
        map.put("productPrice", "" + productPrice);
        map.put("productCount", "" + productCount);
        map.put("productType", "" + productType);
        map.put("coinName", coinName);
        map.put("coinRate", "" + coinRate);
        map.put("extendInfo", extendInfo);
        map.put("zoneId", zoneId);
        return map;
    }
}
