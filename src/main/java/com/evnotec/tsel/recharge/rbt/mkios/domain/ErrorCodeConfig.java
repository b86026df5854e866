package com.evnotec.tsel.recharge.rbt.mkios.domain;

import lombok.Getter;
import lombok.Setter;

/**
 * A STATUS_CODE_REF row flagged for blacklisting, filled by BeanPropertyRowMapper.
 */
@Getter
@Setter
public class ErrorCodeConfig {

    private String statusCode;
    private String owner;
    private Integer retryAttempt;
    private String blacklistOwner;
}
