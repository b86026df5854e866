package com.evnotec.tsel.recharge.rbt.mkios.domain;

import lombok.Getter;
import lombok.Setter;

/**
 * The wording text configured for one status code and owner.
 */
@Getter
@Setter
public class SmsWordingCode {

    private String value;
}
