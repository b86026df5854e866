/*
 * Validation state with fixed integers NONE 0, SUCCESS 1 and FAILED 2, convertible both ways.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public enum ValidStatusEnum {
    NONE(0),
    SUCCESS(1),
    FAILED(2);

    private final Integer value;

    ValidStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * For example 1 gives SUCCESS; other numbers throw RuntimeException and null throws
     * NullPointerException on unboxing.
     */
    public static ValidStatusEnum parseValue(Integer valueParam) {
        switch (valueParam) {
            case 0:
                return NONE;
            case 1:
                return SUCCESS;
            case 2:
                return FAILED;
            default:
                throw new RuntimeException(String.format("Undefined value for ValidStatusEnum: %d", valueParam));
        }
    }
}
