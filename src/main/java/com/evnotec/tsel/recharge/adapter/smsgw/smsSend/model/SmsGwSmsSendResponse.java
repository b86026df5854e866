package com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The result is the gateway's HTTP status code as text.
 */
@Getter
@Setter
@ToString
public class SmsGwSmsSendResponse implements Serializable {

    private static final long serialVersionUID = 2958357410862651944L;

    private String result;
}
