/*
 * Plain holder for a status code entry: the code, its owner and description, plus a blacklist
 * flag, a retry count and a blacklist owner. It does no checking of its own; both constructors
 * just store values, and the no-arg one leaves all six fields null for later setter calls. The
 * blacklist flag is kept as a String, so its meaning depends on the text callers compare it
 * against.
 */
package com.evnotec.tsel.recharge.rbt.mkios.domain;

public class StatusCodeRef {

    private String status;
    private String owner;
    private String description;

    /**
     * String rather than boolean, so an unset value is null and checks must compare text exactly.
     */
    private String isBlacklist;
    /**
     * Boxed Integer, null when built with the no-arg constructor, so unboxing it before it is set
     * throws NullPointerException.
     */
    private Integer retryAttempt;
    private String blacklistOwner;

    /**
     * Leaves every field null, so setters must fill it before any field is read as a value.
     */
    public StatusCodeRef() {
    }

    /**
     * Argument order matters because five parameters are Strings: status, owner, description,
     * isBlacklist, then retryAttempt and blacklistOwner.
     */
    public StatusCodeRef(String status, String owner, String description, String isBlacklist, Integer retryAttempt, String blacklistOwner) {
        this.status = status;
        this.owner = owner;
        this.description = description;
        this.isBlacklist = isBlacklist;
        this.retryAttempt = retryAttempt;
        this.blacklistOwner = blacklistOwner;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsBlacklist() {
        return isBlacklist;
    }

    public void setIsBlacklist(String isBlacklist) {
        this.isBlacklist = isBlacklist;
    }

    public Integer getRetryAttempt() {
        return retryAttempt;
    }

    public void setRetryAttempt(Integer retryAttempt) {
        this.retryAttempt = retryAttempt;
    }

    public String getBlacklistOwner() {
        return blacklistOwner;
    }

    public void setBlacklistOwner(String blacklistOwner) {
        this.blacklistOwner = blacklistOwner;
    }

    /**
     * Prints all six fields, with null shown as the text null.
     */
    @Override
    public String toString() {
        return "StatusCodeRef{" +
                "status='" + status + '\'' +
                ", owner='" + owner + '\'' +
                ", description='" + description + '\'' +
                ", isBlacklist='" + isBlacklist + '\'' +
                ", retryAttempt=" + retryAttempt +
                ", blacklistOwner='" + blacklistOwner + '\'' +
                '}';
    }
}
