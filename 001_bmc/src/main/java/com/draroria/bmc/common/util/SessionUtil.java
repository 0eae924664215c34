/*
 * Each call looks the session up again from Spring's thread-bound request attributes, so it works
 * only on a thread serving a request and throws elsewhere. getSession() creates a session when
 * there is none, so even a read or a remove can create one.
 */
package com.draroria.bmc.common.util;

import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Reads and writes attributes of the HttpSession of the request the current thread serves.
 */
public class SessionUtil {

	public static HttpSession getSession() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest().getSession();
	}

	public static Object getAttribute(String name) {
		return getSession().getAttribute(name);
	}

	public static void setAttribute(String name, Object value) {
		getSession().setAttribute(name, value);
	}

	public static void removeAttribute(String name) {
		getSession().removeAttribute(name);
	}
}
