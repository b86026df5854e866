package com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * umbTrxId is the reference that the subscriber's reply carries back as trxIdTmenu.
 */
@Getter
@ToString
@AllArgsConstructor
public class UssdPushRequest implements Serializable {

    private static final long serialVersionUID = 3868317711424535467L;

    private final String trxId;
    private final String umbTrxId;
    private final String msisdn;
    private final String message;
}
