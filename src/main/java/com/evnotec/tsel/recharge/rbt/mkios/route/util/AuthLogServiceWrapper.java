/*
 * Adapts Camel messages to AuthLogService.save, passing the caller IP, the request from
 * rbt_request and a reason. The methods differ only in which header supplies the reason and
 * whether headers are read from the Exchange or bound by @Header.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.util;

import com.evnotec.tsel.recharge.persistence.common.service.AuthLogService;

import org.apache.camel.Exchange;
import org.apache.camel.Header;

public class AuthLogServiceWrapper {

    private AuthLogService authLogService;

    public AuthLogServiceWrapper(AuthLogService authLogService) {
        this.authLogService = authLogService;
    }

    public void save(Exchange exchange){
        String ip = exchange.getIn().getHeader("auth_ip", String.class);
        // The request header is converted with toString, so a missing rbt_request throws
        // NullPointerException; saveRbtProv behaves the same way.
        Object request = exchange.getIn().getHeader("rbt_request");
        String reason = exchange.getIn().getHeader("vas_prov_response_message", String.class);

        authLogService.save(ip, request.toString(), reason);
    }

    /**
     * Binds rbt_request directly as a String, so no toString conversion happens and a missing
     * header reaches the log service as null.
     */
    public void saveUssdReply(@Header("auth_ip") String ip,
                      @Header("rbt_request") String request,
                      @Header("ussd_reply_response_code") String reason) {

        authLogService.save(ip, request, reason);
    }

    public void saveRbtProv(@Header("auth_ip") String ip,
                      @Header("rbt_request") Object request,
                      @Header("rbt_prov_response_message") String reason) {

        authLogService.save(ip, request.toString(), reason);
    }

}
