/*
 * Serializable, mutable model for a USSD confirmation holding trxIdTmenu, the USSD content and the
 * caller address. It has a no-argument constructor and setters for the first two fields only.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.model;

import java.io.Serializable;

public class UssdConfirmationRequest implements Serializable {

    private static final long serialVersionUID = -1683525613454740371L;

    private String trxIdTmenu;
    private String ussdContent;
    private String address;

    /**
     * Leaves all three fields null. Because address has no setter, among the shown members only
     * the three-argument constructor can set it.
     */
    public UssdConfirmationRequest() {
    }

    public UssdConfirmationRequest(final String trxIdTmenu, final String ussdContent, final String address) {
        this.trxIdTmenu = trxIdTmenu;
        this.ussdContent = ussdContent;
        this.address = address;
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

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // String concatenation prints every field unmasked, with null fields rendered as null.
        return "UssdConfirmationRequest{" +
                "trxIdTmenu='" + trxIdTmenu + '\'' +
                ", ussdContent='" + ussdContent + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
