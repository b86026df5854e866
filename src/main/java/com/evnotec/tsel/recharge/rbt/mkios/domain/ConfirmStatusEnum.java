/*
 * Confirmation state with a fixed integer per constant, from NONE (0) through SENT (1) to a yes
 * (2) or no (3) answer, convertible both ways.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public enum ConfirmStatusEnum {
    NONE(0),
    SENT(1),
    RECEIVE_YES(2),
    RECEIVE_NO(3);

    private final Integer value;

    ConfirmStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Reverses getValue, for example 2 gives RECEIVE_YES; any other number throws
     * RuntimeException, and a null argument throws NullPointerException when the switch unboxes
     * it.
     */
    public static ConfirmStatusEnum parseValue(Integer valueParam) {
        switch (valueParam) {
            case 0:
                return NONE;
            case 1:
                return SENT;
            case 2:
                return RECEIVE_YES;
            case 3:
                return RECEIVE_NO;
            default:
                throw new RuntimeException(String.format("Undefined value for ConfirmStatusEnum: %d", valueParam));
        }
    }
}
