package com.evnotec.tsel.recharge.adapter.mkios.recharge.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A recharge, deduct or rollback for MKIOS. The dealer PIN is the encrypted one and denom is in
 * thousands; mkiosTrxId names the deduct that a rollback reverses.
 */
@Getter
@AllArgsConstructor
public class MkiosRechargeRequest implements Serializable {

    private static final long serialVersionUID = -8770395425176001785L;

    private final String trxId;
    private final String mkiosTrxId;
    private final String dealerNumber;
    private final String dealerPin;
    private final String vasId;
    private final String rbtCode;
    private final String custNumber;
    private final String denom;
    private final String umbTrxId;

    @Override
    public String toString() {
        return "MkiosRechargeRequest{trxId='" + trxId + "', mkiosTrxId='" + mkiosTrxId + "', dealerNumber='"
                + dealerNumber + "', dealerPin='*****', custNumber='" + custNumber + "', denom='" + denom + "'}";
    }
}
