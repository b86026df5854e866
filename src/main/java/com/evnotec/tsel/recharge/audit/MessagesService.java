/*
 * Audit contract shared by servlets, auth and invokers. The overloads differ only in whether an
 * object, an exception or both are attached; the first one takes the message first and the
 * transaction id last.
 */
package com.evnotec.tsel.recharge.audit;

/**
 * Writes audit entries keyed by the major transaction id.
 */
public interface MessagesService {

    void insertLogMessage(String message, Object object, Exception exception, String majorTrxId);

    void insertLogMessage(String majorTrxId, String appId, String systemId, String level, String message);

    void insertLogMessage(String majorTrxId, String appId, String systemId, String level, String message, Object object);

    void insertLogMessage(String majorTrxId, String appId, String systemId, String level, String message, Exception exception);

    void insertLogMessage(String majorTrxId, String appId, String systemId, String level, String message, Object object, Exception ex);
}
