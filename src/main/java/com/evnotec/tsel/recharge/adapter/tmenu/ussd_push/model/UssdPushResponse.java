package com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * id is T-Menu's own id for the push; responseCode is its status.
 */
@Getter
@ToString
@AllArgsConstructor
public class UssdPushResponse implements Serializable {

    private static final long serialVersionUID = -751240986391431775L;

    private final String id;
    private final String responseCode;
}
