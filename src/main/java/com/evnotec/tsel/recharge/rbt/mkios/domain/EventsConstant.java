/*
 * Event names as string constants, one per step from request receipt through transaction creation,
 * validation, confirmation, recharge, provisioning and SMS notification; matching is on exact
 * text, and PROV_CHECK_UPDATED alone uses underscores rather than hyphens.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public final class EventsConstant {

    public static final String REQUEST_RECEIVED = "request-received";
    public static final String TRX_CREATED = "trx-created";
    public static final String RBT_VALIDATED = "rbt-validated";
    public static final String CONFIRMATION_SENT = "confirmation-sent";
    public static final String CONFIRMATION_RECEIVED = "confirmation-received";
    public static final String MKIOS_RECHARGED = "mkios-recharged";
    public static final String PROV_IN_PROGRESS = "prov-in-progress";
    public static final String PROV_UPDATED = "prov-updated";
    public static final String PROV_CHECK_UPDATED = "prov_check_updated";
    public static final String SMS_NOTIF_SENT = "sms-notif-sent";
}
