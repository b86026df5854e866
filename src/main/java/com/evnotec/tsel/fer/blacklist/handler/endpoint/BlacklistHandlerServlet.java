/*
 * Dispatches GET requests on the text of the "data" parameter to one ServletProcessor handler,
 * then writes that handler's string back URL-encoded as UTF-8. The first two operations must match
 * exactly, the blacklist ones only need to appear within the text, and anything else gets the
 * unregistered-operation reply.
 */
package com.evnotec.tsel.fer.blacklist.handler.endpoint;

import com.evnotec.tsel.fer.blacklist.handler.processor.ServletProcessor;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Objects;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlacklistHandlerServlet extends HttpServlet {
	private static final long serialVersionUID = 2723788776427696215L;
	private static final Logger LOGGER = LoggerFactory.getLogger(BlacklistHandlerServlet.class);
	private ServletProcessor servletProcessor;

	public BlacklistHandlerServlet(ServletProcessor servletProcessor) {
		this.servletProcessor = servletProcessor;
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
		
		// A missing parameter becomes the empty string, which matches no branch and falls through
		// to the unregistered handler.
		String operation = Objects.toString(req.getParameter("data"), "");
		String response = null;
		if(operation.equals("refreshCachedErrorCode")) {
			response = servletProcessor.handleRefreshCachedErrorCode();
		}
		else if(operation.equals("removeExpiredBlacklist")) {
			response = servletProcessor.handleRemoveExpiredBlacklist();
		}
		else if(operation.contains("refreshCachedBlacklist")) {
			// pipe-separated: operation name followed by the numbers to evict
			String[] data = operation.split("\\|");
			// For "refreshCachedBlacklist|0811|0812" the array is the name plus two numbers; the
			// name stays at index 0 for the processor to skip.
			response = servletProcessor.handleRefreshCachedBlacklist(data);
		}
		else if(operation.contains("refreshAllCachedBlacklist")) {
			response = servletProcessor.handleRefreshAllCachedBlacklist();
		}
		else {
			response = servletProcessor.handleUnregisteredOperation();
		}
		try {
			// Encoding turns spaces into plus signs, so "Unregistered Operation" is sent as
			// "Unregistered+Operation".
			resp.getWriter().write(URLEncoder.encode(response, "UTF-8"));
		} catch (IOException ioe) {
			LOGGER.error(String.format("Unable to send response for request: %s", operation), ioe);
		}
	}
}
