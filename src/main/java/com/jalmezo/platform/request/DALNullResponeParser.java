package com.jalmezo.platform.request;

/**
 * For answers whose data the caller reads itself (codes sent, account locks): errno, errmsg and
 * data only.
 */
public class DALNullResponeParser extends DALHttpRequestParser {
}
