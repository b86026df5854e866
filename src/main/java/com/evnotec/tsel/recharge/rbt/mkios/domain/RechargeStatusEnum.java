/*
 * Recharge state with fixed integers: NONE 0, OK 1, FAILED 2, and two rollback outcomes, ROLLBACK
 * 3 and ROLLBACK_FAILED 4.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public enum RechargeStatusEnum {
    NONE(0),
    OK(1),
    FAILED(2),

    ROLLBACK(3),
    ROLLBACK_FAILED(4);

    private final Integer value;

    RechargeStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * For example 3 gives ROLLBACK; numbers outside 0 to 4 throw RuntimeException, null throws
     * NullPointerException, and a new constant needs its own case here.
     */
    public static RechargeStatusEnum parseValue(Integer valueParam) {
        switch (valueParam) {
            case 0:
                return NONE;
            case 1:
                return OK;
            case 2:
                return FAILED;
            case 3:
                return ROLLBACK;
            case 4:
                return ROLLBACK_FAILED;
            default:
                throw new RuntimeException(String.format("Undefined value for RechargeStatusEnum: %d", valueParam));
        }
    }
}
