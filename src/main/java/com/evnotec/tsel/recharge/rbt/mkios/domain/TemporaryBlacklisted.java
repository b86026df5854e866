package com.evnotec.tsel.recharge.rbt.mkios.domain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A number's failed attempts under one error code, held in memory until it is blacklisted.
 */
@Getter
@Setter
public class TemporaryBlacklisted {

    private String msisdn;
    private String errorCode;
    private Integer totalRetry;
    private Date lastRetryDate;
}
