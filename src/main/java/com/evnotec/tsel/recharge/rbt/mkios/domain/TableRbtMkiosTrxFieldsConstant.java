/*
 * Snake_case column name strings: five status columns plus trx_id, each compared as exact text.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public final class TableRbtMkiosTrxFieldsConstant {

    public static final String VALID_STATUS = "valid_status";
    public static final String PROV_STATUS = "prov_status";
    public static final String RECHARGE_STATUS = "recharge_status";
    public static final String CONFIRM_STATUS = "confirm_status";

    public static final String TRX_ID = "trx_id";
    public static final String SMS_NOTIF_STATUS = "sms_notif_status";
}
