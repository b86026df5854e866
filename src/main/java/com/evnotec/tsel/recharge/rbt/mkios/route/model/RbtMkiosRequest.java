/*
 * Immutable, serializable request model holding twelve values: dealer and customer numbers, the
 * dealer PIN, a BigDecimal denomination, payment channel, VAS and content IDs, institution code,
 * site and access keys, a transaction ID and a caller address. Every field is final, set once by
 * the constructor and read through Lombok getters. toString prints everything except the three
 * secret values, which it replaces with a mask.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Getter;

@Getter
public class RbtMkiosRequest implements Serializable {

	private static final long serialVersionUID = 839707402105467923L;
	
	private final String dealerPin;
	private final BigDecimal denom;
	private final String paymentChannel;
	private final String vasId;
	private final String contentId;
	private final String institutionCode;
	private final String siteKey;
	private final String accessKey;
	private final String umbTrxId;
	private final String address;
	private final String custNumber;
	private final String dealerNumber;
	
	/**
	 * The parameter order differs from the field declaration order, with dealerNumber and
	 * custNumber first. Positional callers must follow this signature, not the field list, or
	 * values land in the wrong fields without any compile error, since most parameters are
	 * Strings.
	 */
	public RbtMkiosRequest(final String dealerNumber,
						   final String custNumber,
			    		   final String dealerPin, 
			    		   final BigDecimal denom,
			    		   final String paymentChannel,
			    		   final String vasId,
			    		   final String contentId,
			    		   final String institutionCode, 
			    		   final String siteKey, 
			    		   final String accessKey,
			    		   final String umbTrxId,
			    		   final String address) {
		
		this.dealerNumber = dealerNumber;
		this.custNumber = custNumber;
		this.dealerPin = dealerPin;
		this.denom = denom;
		this.paymentChannel = paymentChannel;
		this.vasId = vasId;
		this.contentId = contentId;
		this.institutionCode = institutionCode;
		this.siteKey = siteKey;
		this.accessKey = accessKey;
		this.umbTrxId = umbTrxId;
		this.address = address;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("RbtMkiosRequest{");
		sb.append("dealerNumber='").append(dealerNumber).append('\'');
		sb.append(", custNumber='").append(custNumber).append('\'');
		// dealerPin, siteKey and accessKey always print as a fixed mask. denom prints through
		// BigDecimal.toString, and a null value in any field shows as null.
		sb.append(", dealerPin='").append("*****").append('\'');
		sb.append(", denom=").append(denom);
		sb.append(", paymentChannel='").append(paymentChannel).append('\'');
		sb.append(", vasId='").append(vasId).append('\'');
		sb.append(", contentId='").append(contentId).append('\'');
		sb.append(", institutionCode='").append(institutionCode).append('\'');
		sb.append(", siteKey='").append("*****").append('\'');
		sb.append(", accessKey='").append("*****").append('\'');
		sb.append(", umbTrxId='").append(umbTrxId).append('\'');
		sb.append(", address='").append(address).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
