/*
 * Stand-in for a Kochava standard event: its type and the values set on it.
 */
package com.kochava.android.tracker;

public class EventParameters {
    private final EventType type;
    private String userId;
    private Float price;
    private String currency;

    public EventParameters(EventType type) {
        this.type = type;
    }

    public EventParameters userId(String userId) {
        this.userId = userId;
        return this;
    }

    public EventParameters price(float price) {
        this.price = price;
        return this;
    }

    public EventParameters currency(String currency) {
        this.currency = currency;
        return this;
    }

    public EventType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public Float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
