package com.evnotec.tsel.recharge.rbt.mkios.domain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One exchange with a partner, stored in RBT_MKIOS_MSG: the request side first, the response later.
 */
@Getter
@Setter
public class RbtMkiosMessage {

    private String exchangeId;
    private String partnerId;
    private String apiId;
    private String operation;
    private String address;
    private String port;
    private Integer direction;
    private Date requestStamp;
    private Date responseStamp;
    private String request;
    private String response;
    private String trxId;
}
