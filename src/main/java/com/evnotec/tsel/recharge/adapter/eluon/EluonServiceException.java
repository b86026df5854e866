package com.evnotec.tsel.recharge.adapter.eluon;

/**
 * Checked error for a failed call to Eluon, optionally wrapping the cause.
 */
public class EluonServiceException extends Exception {

    private static final long serialVersionUID = 5031712938610164312L;

    public EluonServiceException(String message) {
        super(message);
    }

    public EluonServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
