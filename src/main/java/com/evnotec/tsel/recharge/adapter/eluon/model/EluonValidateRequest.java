/*
 * Data for an Eluon content validation. Lombok's constructor takes dealerNumber, trxId, aliasId
 * and umbTrxId in that order, so reordering fields changes callers.
 */
package com.evnotec.tsel.recharge.adapter.eluon.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class EluonValidateRequest implements Serializable {

    private static final long serialVersionUID = -3541392873204818861L;

    private final String dealerNumber;
    private final String trxId;
    private final String aliasId;
    private final String umbTrxId;
}
