/*
 * Declares checking a customer NDC, answered with an Integer.
 */
package com.evnotec.tsel.recharge.persistence.common.service;

public interface NdcListService {

    Integer checkCustomerNdc(String customerNdc);
}
