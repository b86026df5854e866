/*
 * Maps a numeric result code to an enum that has one constant, RECHARGE_SUCCESS with value 0.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public enum MkiosResultCodeEnum {
    RECHARGE_SUCCESS(0);

    private final Integer value;

    MkiosResultCodeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Only 0 parses; any other value throws RuntimeException, and null throws NullPointerException
     * on unboxing.
     */
    public static MkiosResultCodeEnum parseValue(Integer valueParam) {
        switch (valueParam) {
            case 0:
                return RECHARGE_SUCCESS;
            default:
                throw new RuntimeException(String.format("Undefined value for MkiosResultCodeEnum: %d", valueParam));
        }
    }
}
