/*
 * Data sent to Eluon for provisioning or checking. Lombok's constructor takes the five fields in
 * declared order, so reordering them changes what callers pass.
 */
package com.evnotec.tsel.recharge.adapter.eluon.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class EluonProvisioningRequest implements Serializable {

    private static final long serialVersionUID = 1457765061458473790L;

    private String transactionId;
    private String customerNum;
    private String contentId;
    private String dealerNum;
    private String umbTrxId;
}
