package com.evnotec.tsel.recharge.rbt.mkios.domain;

/**
 * Plain strings, suited to the String owner fields of RbtMkiosTrx and StatusCodeRef.
 */
public final class StatusOwnerConstant {

    // THIS PROVIDER (FER-GW)
    public static final String FER_STATUS = "fer-status";

    // whose status codes are external to our system
    public static final String MKIOS_STATUS = "mkios-status";
    public static final String MKIOS_DEDUCT_STATUS = "mkios-deduct-status";
    public static final String ELUON_STATUS = "eluon-status";
    public static final String TMENU_STATUS = "tmenu-status";
}
