/*
 * Response codes kept as strings: "200" for success, "400" for a general error, and 48x codes for
 * whitelist, authentication, unrecognized-partner and blacklist rejections; compare them with
 * equals.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public final class CommonResponseConstant {

    public static final String RESPONSE_OK = "200";
    public static final String GENERAL_ERROR = "400";
    public static final String WHITELIST_ERROR = "480";
    public static final String AUTHENTICATION_ERROR = "481";
    public static final String UNRECOGNIZED_PARTNER = "482";
    public static final String BLACKLIST_NUMBER = "485";


}
