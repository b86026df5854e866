/*
 * Mutable SMS request filled through setters; the SMS route passes it as the body to the SMS
 * gateway invoker.
 */
package com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SmsGwSmsSendRequest implements Serializable {

    private static final long serialVersionUID = -6606227497651218237L;

    private String to;
    private String text;
    private String trxId;
    private String umbTrxId;
}
