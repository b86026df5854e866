/*
 * String constants for a table name, system identifiers, application identifiers and audit levels.
 * Every system identifier starts with "FERGW." and names a step such as partner resolution,
 * whitelist, authentication, tone validation and provisioning, recharge, deduction, rollback,
 * status checks, menu reply and SMS; values are matched as exact text.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public final class TableConstant {

    public static final String RBT_MKIOS_TRANS = "rbt_mkios_trans";

    /**
     * The system identifiers are dotted upper-case strings; RECHARGE_A and RECHARGE_B are two
     * distinct identifiers for recharge.
     */
    public static final String SYSTEM_ID_RESOLVE_PARTNER = "FERGW.RESOLVE.PARTNER";
    public static final String SYSTEM_ID_WHITELIST = "FERGW.WHITELIST";
    public static final String SYSTEM_ID_AUTHENTICATE = "FERGW.AUTHENTICATE";

    public static final String SYSTEM_ID_RBT_VALIDATE = "FERGW.RBT.VALIDATE";
    public static final String SYSTEM_ID_RBT_CHECK_PROVISION = "FERGW.RBT.CHECK.PROVISION";
    public static final String SYSTEM_ID_RBT_PROVISION = "FERGW.RBT.PROVISION";
    public static final String SYSTEM_ID_RBT_PROVISION_CALLBACK = "FERGW.RBT.PROVISION.CALLBACK";
    public static final String SYSTEM_ID_MKIOS_RECHARGE_A = "FERGW.MKIOS.RECHARGE.A";
    public static final String SYSTEM_ID_MKIOS_RECHARGE_B = "FERGW.MKIOS.RECHARGE.B";

    public static final String SYSTEM_ID_MKIOS_RECHARGE_DEDUCT = "FERGW.MKIOS.RECHARGE.DEDUCT";
    public static final String SYSTEM_ID_MKIOS_RECHARGE_ROLLBACK = "FERGW.MKIOS.RECHARGE.ROLLBACK";
    public static final String SYSTEM_ID_MKIOS_RECHARGE_CHECK_STATUS = "FERGW.MKIOS.RECHARGE.CHECK.STATUS";

    public static final String SYSTEM_ID_USSD_REPLY = "FERGW.TMENU.USSD.REPLY";
    public static final String SYSTEM_ID_VAS_RBT = "FERGW.VAS.RBT";

    public static final String SYSTEM_ID_SMS_GW = "FERGW.SMSGW";


    /**
     * Two application identifiers, one general and one for SMS.
     */
    public static final String APP_ID = "AUDITTRAIL";
    public static final String APP_ID_SMS = "SMS";

    /**
     * Four audit level names, compared as exact upper-case text.
     */
    public static final String AUDIT_LEVEL_AUDIT = "AUDIT";
    public static final String AUDIT_LEVEL_ERROR = "ERROR";
    public static final String AUDIT_LEVEL_DEBUG = "DEBUG";
    public static final String AUDIT_LEVEL_INFO = "INFO";
}
