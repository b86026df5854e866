/*
 * SMS notification state with two fixed integers, NONE 0 and SENT 1, convertible both ways.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public enum SmsNotifStatusEnum {
    NONE(0),
    SENT(1);

    private final Integer value;

    SmsNotifStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Accepts only 0 or 1; any other number throws RuntimeException and null throws
     * NullPointerException on unboxing.
     */
    public static SmsNotifStatusEnum parseValue(Integer valueParam) {
        switch (valueParam) {
            case 0:
                return NONE;
            case 1:
                return SENT;
            default:
                throw new RuntimeException(String.format("Undefined value for SmsNotifStatusEnum: %d", valueParam));
        }
    }
}
