/*
 * Immutable, serializable model of a USSD reply callback. It holds an MSISDN, network and push
 * reference IDs, the USSD content and the caller address, each final, set once in the constructor
 * and read through Lombok getters.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.model;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class RbtMkiosUssdReplyCallbackRequest implements Serializable {

    private static final long serialVersionUID = 7087639215966207059L;

    private final String msisdn;
    private final String networkReferenceId;
    private final String pushReferenceId;
    private final String ussdContent;
    private final String address;

    public RbtMkiosUssdReplyCallbackRequest(final String msisdn, final String networkReferenceId, final String pushReferenceId, final String ussdContent, final String address) {
        this.msisdn = msisdn;
        this.networkReferenceId = networkReferenceId;
        this.pushReferenceId = pushReferenceId;
        this.ussdContent = ussdContent;
        this.address = address;
    }

    @Override
    public String toString() {
        // Unlike the other request models in this package, no field is masked here. All five
        // values, including ussdContent, print verbatim, and null fields show as null.
        final StringBuilder sb = new StringBuilder("RbtMkiosUssdReplyCallbackRequest{");
        sb.append("msisdn='").append(msisdn).append('\'');
        sb.append(", networkReferenceId='").append(networkReferenceId).append('\'');
        sb.append(", pushReferenceId='").append(pushReferenceId).append('\'');
        sb.append(", ussdContent='").append(ussdContent).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
