/*
 * Mutable per-transaction record that carries the request data (customer, dealer, tone code,
 * artist and song, denomination) together with a status enum and timestamps for each stage:
 * validation, recharge, provisioning, confirmation and SMS notification. The no-arg constructor
 * starts every status at NONE, while the copy constructor duplicates all thirty fields from
 * another instance. Equality and hash code use trxId alone, so records with the same trxId are
 * interchangeable in sets and maps, and trxId must be set, and left unchanged, before an instance
 * is stored in one.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

import java.util.Date;

public class RbtMkiosTrx {

    /**
     * Sole identity field: equals and hashCode read nothing else, and both throw
     * NullPointerException while it is null.
     */
    private String trxId;
    private String aliasId;
    private String rbtCode;
    private String rbtArtist;
    private String rbtSong;
    private String custNumber;
    /**
     * Boxed Integer, so it stays null until set, and unboxing it in arithmetic then throws
     * NullPointerException.
     */
    private Integer denom;
    private String dealerNumber;
    /**
     * Never printed by toString, which writes a fixed mask in its place.
     */
    private String dealerPin;
    /**
     * These three status fields start at NONE in the no-arg constructor, unlike the String and
     * Date fields, which start null.
     */
    private ValidStatusEnum validStatus;
    private ProvStatusEnum provisionStatus;
    private RechargeStatusEnum rechargeStatus;
    private String umbTrxId;
    private String trxIdTmenu;
    /**
     * Date fields are mutable and are stored by reference through the setters and the copy
     * constructor, so changing a Date obtained from a getter also changes this record.
     */
    private Date requestDate;

    private String paymentChannel;
    private String institutionCode;
    private String vasId;

    private Date validationStamp;
    private Date rechargeStamp;
    private Date provisionSentStamp;
    private Date provisionRecvStamp;
    private Date confirmSentStamp;
    private Date confirmRecvStamp;
    /**
     * Also set to NONE by the no-arg constructor, with range 0 to 3 through ConfirmStatusEnum.
     */
    private ConfirmStatusEnum confirmStatus;

    /**
     * Set to NONE by the no-arg constructor; only NONE and SENT exist.
     */
    private SmsNotifStatusEnum smsNotifStatus;
    private Date smsNotifSendStamp;

    private String mkiosTrxId;

    /**
     * Free-form status text and its owner string, both null until set, since neither constructor
     * gives them a default.
     */
    private String currentStatus;
    private String statusOwner;

    /**
     * Gives every status enum a non-null NONE start, so status checks with == or switch work
     * before any stage has run.
     */
    public RbtMkiosTrx() {
        this.validStatus = ValidStatusEnum.NONE;
        this.provisionStatus = ProvStatusEnum.NONE;
        this.rechargeStatus = RechargeStatusEnum.NONE;
        this.confirmStatus = ConfirmStatusEnum.NONE;
        this.smsNotifStatus = SmsNotifStatusEnum.NONE;
    }

    /**
     * Field-by-field copy through the setters that bypasses the no-arg defaults, so a null status
     * in copy stays null here, and Date and String references are shared rather than duplicated; a
     * null copy throws NullPointerException at the first getter.
     */
    public RbtMkiosTrx(RbtMkiosTrx copy) {
        setTrxId(copy.getTrxId());
        setAliasId(copy.getAliasId());
        setRbtCode(copy.getRbtCode());
        setRbtArtist(copy.getRbtArtist());
        setRbtSong(copy.getRbtSong());
        setCustNumber(copy.getCustNumber());
        setDenom(copy.getDenom());
        setDealerNumber(copy.getDealerNumber());
        setDealerPin(copy.getDealerPin());

        setValidStatus(copy.getValidStatus());
        setProvisionStatus(copy.getProvisionStatus());
        setRechargeStatus(copy.getRechargeStatus());

        setUmbTrxId(copy.getUmbTrxId());
        setTrxIdTmenu(copy.getTrxIdTmenu());
        setRequestDate(copy.getRequestDate());

        setPaymentChannel(copy.getPaymentChannel());
        setInstitutionCode(copy.getInstitutionCode());
        setVasId(copy.getVasId());

        // These Date instances are shared with copy, so mutating one through either record affects
        // both.
        setValidationStamp(copy.getValidationStamp());
        setRechargeStamp(copy.getRechargeStamp());
        setProvisionSentStamp(copy.getProvisionSentStamp());
        setProvisionRecvStamp(copy.getProvisionRecvStamp());
        setConfirmSentStamp(copy.getConfirmSentStamp());
        setConfirmRecvStamp(copy.getConfirmRecvStamp());
        setConfirmStatus(copy.getConfirmStatus());

        setSmsNotifStatus(copy.getSmsNotifStatus());
        setSmsNotifSendStamp(copy.getSmsNotifSendStamp());

        setMkiosTrxId(copy.getMkiosTrxId());
        setCurrentStatus(copy.getCurrentStatus());
        setStatusOwner(copy.getStatusOwner());
    }

    public String getTrxId() {
        return trxId;
    }

    public void setTrxId(String trxId) {
        this.trxId = trxId;
    }

    public String getAliasId() {
        return aliasId;
    }

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    public String getRbtCode() {
        return rbtCode;
    }

    public void setRbtCode(String rbtCode) {
        this.rbtCode = rbtCode;
    }

    public String getRbtArtist() {
        return rbtArtist;
    }

    public void setRbtArtist(String rbtArtist) {
        this.rbtArtist = rbtArtist;
    }

    public String getRbtSong() {
        return rbtSong;
    }

    public void setRbtSong(String rbtSong) {
        this.rbtSong = rbtSong;
    }

    public String getCustNumber() {
        return custNumber;
    }

    public void setCustNumber(String custNumber) {
        this.custNumber = custNumber;
    }

    public void setDenom(Integer denom) {
        this.denom = denom;
    }

    public String getDealerNumber() {
        return dealerNumber;
    }

    public void setDealerNumber(String dealerNumber) {
        this.dealerNumber = dealerNumber;
    }

    public String getDealerPin() {
        return dealerPin;
    }

    public void setDealerPin(String dealerPin) {
        this.dealerPin = dealerPin;
    }

    public void setValidStatus(ValidStatusEnum validStatus) {
        this.validStatus = validStatus;
    }

    public void setProvisionStatus(ProvStatusEnum provisionStatus) {
        this.provisionStatus = provisionStatus;
    }

    public Integer getDenom() {
        return denom;
    }

    public ValidStatusEnum getValidStatus() {
        return validStatus;
    }

    public ProvStatusEnum getProvisionStatus() {
        return provisionStatus;
    }

    public RechargeStatusEnum getRechargeStatus() {
        return rechargeStatus;
    }

    public void setRechargeStatus(RechargeStatusEnum rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public String getUmbTrxId() {
        return umbTrxId;
    }

    public void setUmbTrxId(String umbTrxId) {
        this.umbTrxId = umbTrxId;
    }

    public String getTrxIdTmenu() {
        return trxIdTmenu;
    }

    public void setTrxIdTmenu(String trxIdTmenu) {
        this.trxIdTmenu = trxIdTmenu;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getInstitutionCode() {
        return institutionCode;
    }

    public void setInstitutionCode(String institutionCode) {
        this.institutionCode = institutionCode;
    }

    public String getVasId() {
        return vasId;
    }

    public void setVasId(String vasId) {
        this.vasId = vasId;
    }

    public Date getValidationStamp() {
        return validationStamp;
    }

    public void setValidationStamp(Date validationStamp) {
        this.validationStamp = validationStamp;
    }

    public Date getRechargeStamp() {
        return rechargeStamp;
    }

    public void setRechargeStamp(Date rechargeStamp) {
        this.rechargeStamp = rechargeStamp;
    }

    public Date getProvisionSentStamp() {
        return provisionSentStamp;
    }

    public void setProvisionSentStamp(Date provisionSentStamp) {
        this.provisionSentStamp = provisionSentStamp;
    }

    public Date getProvisionRecvStamp() {
        return provisionRecvStamp;
    }

    public void setProvisionRecvStamp(Date provisionRecvStamp) {
        this.provisionRecvStamp = provisionRecvStamp;
    }

    public Date getConfirmSentStamp() {
        return confirmSentStamp;
    }

    public void setConfirmSentStamp(Date confirmSentStamp) {
        this.confirmSentStamp = confirmSentStamp;
    }

    public Date getConfirmRecvStamp() {
        return confirmRecvStamp;
    }

    public void setConfirmRecvStamp(Date confirmRecvStamp) {
        this.confirmRecvStamp = confirmRecvStamp;
    }

    public ConfirmStatusEnum getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(ConfirmStatusEnum confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public SmsNotifStatusEnum getSmsNotifStatus() {
        return smsNotifStatus;
    }

    public void setSmsNotifStatus(SmsNotifStatusEnum smsNotifStatus) {
        this.smsNotifStatus = smsNotifStatus;
    }

    public Date getSmsNotifSendStamp() {
        return smsNotifSendStamp;
    }

    public void setSmsNotifSendStamp(Date smsNotifSendStamp) {
        this.smsNotifSendStamp = smsNotifSendStamp;
    }

    public String getMkiosTrxId() {
        return mkiosTrxId;
    }

    public void setMkiosTrxId(String mkiosTrxId) {
        this.mkiosTrxId = mkiosTrxId;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getStatusOwner() {
        return statusOwner;
    }

    public void setStatusOwner(String statusOwner) {
        this.statusOwner = statusOwner;
    }

    /**
     * Omits aliasId, denom, trxIdTmenu, paymentChannel, institutionCode, vasId and both SMS
     * notification fields; dealerPin appears only as a mask.
     */
    @Override
    public String toString() {
        return "RbtMkiosTrx{" +
                "trxId='" + trxId + '\'' +
                ", rbtCode='" + rbtCode + '\'' +
                ", rbtArtist='" + rbtArtist + '\'' +
                ", rbtSong='" + rbtSong + '\'' +
                ", custNumber='" + custNumber + '\'' +
                ", dealerNumber='" + dealerNumber + '\'' +
                ", dealerPin='*****'" +
                ", validStatus=" + validStatus +
                ", provisionStatus=" + provisionStatus +
                ", rechargeStatus=" + rechargeStatus +
                ", umbTrxId='" + umbTrxId + '\'' +
                ", requestDate=" + requestDate +
                ", validationStamp=" + validationStamp +
                ", rechargeStamp=" + rechargeStamp +
                ", provisionSentStamp=" + provisionSentStamp +
                ", provisionRecvStamp=" + provisionRecvStamp +
                ", confirmSentStamp=" + confirmSentStamp +
                ", confirmRecvStamp=" + confirmRecvStamp +
                ", mkiosTrxId='" + mkiosTrxId + '\'' +
                ", currentStatus='" + currentStatus + '\'' +
                ", statusOwner='" + statusOwner + '\'' +
                ", confirmStatus=" + confirmStatus +
                '}';
    }

    /**
     * The getClass test makes a subclass instance unequal to a plain RbtMkiosTrx even with the
     * same trxId; otherwise only trxId is compared, so two records differing in every status still
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RbtMkiosTrx mkiosTrx = (RbtMkiosTrx) o;
        return trxId.equals(mkiosTrx.trxId);
    }

    /**
     * Matches equals because both read only trxId; changing trxId while the object sits in a
     * HashSet or HashMap leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return trxId.hashCode();
    }
}
