/*
 * Stand-in for the SMS gateway: an HTTP server at the address SmsSendServiceInvokerImpl is given.
 * It checks the user and password against stubs/smsgw-accounts.properties and logs each message.
 */
package com.evnotec.tsel.recharge.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsGatewayStub {

    private static final Logger LOGGER = LoggerFactory.getLogger(SmsGatewayStub.class);

    private final HttpServer server;
    private final Properties accounts;

    public SmsGatewayStub(URI address, Properties accounts) throws IOException {
        this.accounts = accounts;
        this.server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        this.server.createContext(address.getPath(), this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int idx = pair.indexOf('=');
            if (idx > 0) {
                query.put(pair.substring(0, idx), URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8));
            }
        }
        String password = accounts.getProperty(String.valueOf(query.get("user")));
        int status;
        if (password != null && password.equals(query.get("pass"))) {
            LOGGER.info("SMS from {} to {}: {}", query.get("from"), query.get("to"), query.get("text"));
            status = 200;
        } else {
            LOGGER.warn("SMS refused: wrong user or password for user {}", query.get("user"));
            status = 401;
        }
        byte[] body = (status == 200 ? "OK" : "Unauthorized").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
