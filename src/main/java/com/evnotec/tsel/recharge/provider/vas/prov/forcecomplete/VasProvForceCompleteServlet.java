/*
 * Takes a GET request whose "data" parameter holds pipe-separated transaction ids, passes them as
 * a list to the force-complete provisioning service, and answers 200 "OK" on success or 500
 * "FAILED" on a runtime exception. A missing parameter becomes an empty list rather than an error
 * response.
 */
package com.evnotec.tsel.recharge.provider.vas.prov.forcecomplete;

import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningForceCompleteService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VasProvForceCompleteServlet extends HttpServlet {

    private static final long serialVersionUID = 113968681125847131L;
    private static final Logger LOGGER = LoggerFactory.getLogger(VasProvForceCompleteServlet.class);

    private final RbtMkiosProvisioningForceCompleteService rbtMkiosProvisioningForceCompleteService;

    public VasProvForceCompleteServlet(
            RbtMkiosProvisioningForceCompleteService rbtMkiosProvisioningForceCompleteService) {
        this.rbtMkiosProvisioningForceCompleteService = rbtMkiosProvisioningForceCompleteService;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
        final String data = req.getParameter("data");

        final List<String> request;
        if (data != null) {
            // The pipe is escaped because split takes a regex, so "a||b" gives "a", "", "b", and
            // trailing empty pieces are dropped.
            final String[] trxIds = data.split("\\|");
            // The list is fixed-size and backed by the array.
            request = Arrays.asList(trxIds);
        } else {
            request = Collections.emptyList();
        }

        try {
            rbtMkiosProvisioningForceCompleteService.provisionForceComplete(request);
            resp.setStatus(HttpServletResponse.SC_OK);
            // A failed write here is only logged, since the 200 status is already set.
            try {
                resp.getWriter().write("OK");
            } catch (IOException ioe) {
                LOGGER.error(String.format("Unable to send positive response for request data: %s", data), ioe);
            }
        } catch (RuntimeException e) {
            LOGGER.error(String.format("Catch Exception on processing %s", data), e);
            try {
                // A failed error response is only logged, and the method returns normally.
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "FAILED");
            } catch (IOException ioe) {
                LOGGER.error("Unable to send negative response", ioe);
            }
        }
    }
}
