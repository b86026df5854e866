/*
 * Handles GET by splitting the "data" parameter on '|' into transaction ids and passing the list
 * to the manual provisioning retry service. Success answers 200 with body "OK", while a
 * RuntimeException is logged and answered with a 500 "FAILED" error; failures writing either reply
 * are only logged.
 */
package com.evnotec.tsel.recharge.provider.vas.prov.manual.retry;

import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningRetryManualService;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VasProvManualRetryServlet extends HttpServlet {
	private static final long serialVersionUID = 3222701005609019823L;

	private static final Logger LOGGER = LoggerFactory.getLogger(VasProvManualRetryServlet.class);

	private final RbtMkiosProvisioningRetryManualService rbtMkiosProvisioningRetryManualService;

	public VasProvManualRetryServlet(RbtMkiosProvisioningRetryManualService rbtMkiosProvisioningRetryManualService) {
		this.rbtMkiosProvisioningRetryManualService = rbtMkiosProvisioningRetryManualService;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
		String data = req.getParameter("data");

		// "data" holds transaction ids separated by '|'
		List<String> request;
		if (data != null) {
			// The pipe is escaped because split takes a regex; empty ids between pipes are kept
			// but trailing ones dropped, so "a||b|" gives [a, "", b].
			String[] trxIds = data.split("\\|");
			request = Arrays.asList(trxIds);
		} else {
			// A missing parameter still calls the service, with an empty list.
			request = Collections.emptyList();
		}

		try {
			rbtMkiosProvisioningRetryManualService.retryProvisionManual(request);

			resp.setStatus(HttpServletResponse.SC_OK);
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
