/*
 * One parsed server answer. Its defaults (not completed, empty message, no data, no object) stay
 * until onParse overwrites them.
 */
package com.jalmezo.platform.model;

import org.json.JSONObject;

/**
 * One answer of the platform's server: isCompleted when errno is 0, the server's message, its
 * "data" object and what a parser made of it (a DALUser for the login parsers).
 */
public class DALHttpEntity {
    public boolean isCompleted = false;
    public String message = "";
    public JSONObject dataObject = null;
    public Object object = null;
}
