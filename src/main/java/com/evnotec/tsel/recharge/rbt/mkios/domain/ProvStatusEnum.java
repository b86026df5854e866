/*
 * Provisioning state with a fixed integer per constant, NONE 0, IN_PROGRESS 1, OK 2, FAILED 3,
 * convertible both ways.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public enum ProvStatusEnum {
    NONE(0),
    IN_PROGRESS(1),
    OK(2),
    FAILED(3);

    private final Integer value;

    ProvStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Inverse of getValue, so parseValue(s.getValue()) returns s for every constant; unknown
     * numbers throw RuntimeException and null throws NullPointerException.
     */
    public static ProvStatusEnum parseValue(Integer valueParam) {
        switch (valueParam) {
            case 0:
                return NONE;
            case 1:
                return IN_PROGRESS;
            case 2:
                return OK;
            case 3:
                return FAILED;
            default:
                throw new RuntimeException(String.format("Undefined value for ProvStatusEnum: %d", valueParam));
        }
    }
}
