/*
 * Writes one auth-log event as three log messages through MessagesService: the IP, the request and
 * the reason. All three share a new transaction id, so they can be read back together.
 */
package com.evnotec.tsel.recharge.persistence.common.service.impl;

import com.evnotec.tsel.recharge.audit.MessagesService;
import com.evnotec.tsel.recharge.persistence.common.service.AuthLogService;

import java.util.UUID;

public class AuthLogServiceImpl implements AuthLogService {
    private MessagesService messagesService;

    public AuthLogServiceImpl(MessagesService messagesService) {
        this.messagesService = messagesService;
    }

    @Override
    public void save(String ip, String inQueryStr, String logReason) {
        // A new random UUID on each call keeps one event's three rows apart from every other
        // event's rows.
        String transactionID = UUID.randomUUID().toString();
        messagesService.insertLogMessage(transactionID, "AUTHLOG", "FERGW", "INFO", "IP", ip);
        messagesService.insertLogMessage(transactionID, "AUTHLOG", "FERGW", "INFO", "Request", inQueryStr);
        messagesService.insertLogMessage(transactionID, "AUTHLOG", "FERGW", "INFO", "Reason", logReason);
    }
}
