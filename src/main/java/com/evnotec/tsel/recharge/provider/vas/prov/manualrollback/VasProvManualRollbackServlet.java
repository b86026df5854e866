/*
 * Splits the 'data' query parameter of a GET into '|'-separated transaction ids and passes them to
 * the injected rollback service. A normal return is answered with 200 and body OK, while a
 * RuntimeException is logged and answered with 500 FAILED.
 */
package com.evnotec.tsel.recharge.provider.vas.prov.manualrollback;

import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningManualRollbackService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VasProvManualRollbackServlet extends HttpServlet {

    private static final long serialVersionUID = -2484126476684901340L;

    private static final Logger LOGGER = LoggerFactory.getLogger(VasProvManualRollbackServlet.class);

    private final RbtMkiosProvisioningManualRollbackService rbtMkiosProvisioningManualRollbackService;

    /**
     * With no no-arg constructor, the container cannot create this servlet by class name, so it
     * must be registered as a built instance.
     */
    public VasProvManualRollbackServlet(
            RbtMkiosProvisioningManualRollbackService rbtMkiosProvisioningManualRollbackService) {
        this.rbtMkiosProvisioningManualRollbackService = rbtMkiosProvisioningManualRollbackService;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
        final String data = req.getParameter("data");
        final List<String> request;
        if (data != null) {
            // transaction ids are separated by '|'
            final String[] trxIds = data.split("\\|");
            request = Arrays.asList(trxIds);
        } else {
            // A missing parameter still calls the service, with an empty list.
            request = Collections.emptyList();
        }
        try {
            rbtMkiosProvisioningManualRollbackService.provisionManualRollback(request);
            resp.setStatus(HttpServletResponse.SC_OK);
            // A failed write after the 200 is only logged; it cannot turn into a 500.
            try {
                resp.getWriter().write("OK");
            } catch (IOException ioe) {
                LOGGER.error(String.format("Unable to send positive response for request data: %s", data), ioe);
            }
        } catch (RuntimeException e) {
            LOGGER.error(String.format("Catch Exception on processing %s", data), e);

            try {
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "FAILED");
            } catch (IOException ioe) {
                LOGGER.error("Unable to send negative response", ioe);
            }
        }
    }

}
