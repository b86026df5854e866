/*
 * Mutable holder of a single configuration string value.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

import lombok.Getter;
import lombok.Setter;

/**
 * One CONFIGURATION value.
 */
@Getter
@Setter
public class SmsConfig {

    private String value;
}
