/*
 * Has no constants, so no instance of it can exist and its variables can only be null.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public enum VasProvisionResponseEnum {
    ;
}
