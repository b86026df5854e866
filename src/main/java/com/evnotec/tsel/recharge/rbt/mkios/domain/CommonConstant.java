/*
 * Two boxed Integer direction codes, 1 and 2; being Integer objects, they compare reliably with
 * equals.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public class CommonConstant {

    public static final Integer DIRECTION_ADAPTER = 1;
    public static final Integer DIRECTION_PROVIDER = 2;
}
