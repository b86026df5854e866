/*
 * Serializable bean pairing a push reference id with a response code, both plain strings that
 * nothing here validates.
 */
package com.evnotec.tsel.recharge.provider.tmenu.ussd_reply.model;

import java.io.Serializable;

public class UssdReplyResponse implements Serializable {

	private static final long serialVersionUID = 7510719408848596765L;
	private String pushReferenceId;
	private String responseCode;

	/**
	 * Both fields stay null until they are set.
	 */
	public UssdReplyResponse() {
	}

	public UssdReplyResponse(String pushReferenceId, String responseCode) {
		this.pushReferenceId = pushReferenceId;
		this.responseCode = responseCode;
	}

	public String getPushReferenceId() {
		return pushReferenceId;
	}

	public void setPushReferenceId(String pushReferenceId) {
		this.pushReferenceId = pushReferenceId;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public String toString() {
		// Uses the same layout as UssdReplyRequest.toString, with each value quoted and null
		// printed as 'null'.
		return "UssdReplyResponse{" +
				"pushReferenceId='" + pushReferenceId + '\'' +
				", responseCode='" + responseCode + '\'' +
				'}';
	}
}
