/*
 * Serializable bean holding one USSD reply: subscriber number, network reference id, transaction
 * id, USSD content and caller IP. Its getters and setters only read and assign fields, with no
 * checks.
 */
package com.evnotec.tsel.recharge.provider.tmenu.ussd_reply.model;

import java.io.Serializable;

public class UssdReplyRequest implements Serializable {

	private static final long serialVersionUID = -524448800935532859L;
	private String msisdn;
	private String networkReferenceId;
	private String trxIdTmenu;
	private String ussdContent;
	private String ip;

	/**
	 * Every field stays null until a setter assigns it.
	 */
	public UssdReplyRequest() {
	}

	/**
	 * Arguments are stored exactly as passed, and null is accepted.
	 */
	public UssdReplyRequest(String msisdn, String networkReferenceId, String trxIdTmenu, String ussdContent, String ip) {
		this.msisdn = msisdn;
		this.networkReferenceId = networkReferenceId;
		this.trxIdTmenu = trxIdTmenu;
		this.ussdContent = ussdContent;
		this.ip = ip;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getNetworkReferenceId() {
		return networkReferenceId;
	}

	public void setNetworkReferenceId(String networkReferenceId) {
		this.networkReferenceId = networkReferenceId;
	}

	public String getTrxIdTmenu() {
		return trxIdTmenu;
	}

	public void setTrxIdTmenu(String trxIdTmenu) {
		this.trxIdTmenu = trxIdTmenu;
	}

	public String getUssdContent() {
		return ussdContent;
	}

	public void setUssdContent(String ussdContent) {
		this.ussdContent = ussdContent;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		// ussdContent and msisdn are printed in full, so logging this object writes both out
		// verbatim; a null field prints as 'null' inside the quotes.
		return "UssdReplyRequest{" +
				"msisdn='" + msisdn + '\'' +
				", networkReferenceId='" + networkReferenceId + '\'' +
				", trxIdTmenu='" + trxIdTmenu + '\'' +
				", ussdContent='" + ussdContent + '\'' +
				", ip='" + ip + '\'' +
				'}';
	}
}
