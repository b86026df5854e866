/*
 * Declares a single operation for storing an RbtMkiosMessage.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.service;

import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosMessage;

public interface RbtMkiosMessageService {

    void save(RbtMkiosMessage message);

}
