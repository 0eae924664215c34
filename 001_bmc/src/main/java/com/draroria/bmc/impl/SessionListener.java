/*
 * Logs HTTP session creation and destruction, plus attribute changes, at debug level. Adding or
 * removing the UserInfo attribute is reported as a user login or logout, with the user's uid_ and
 * name.
 */
package com.draroria.bmc.impl;

import com.draroria.bmc.core.model.UserInfo;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* 
 * 会话监听器
 */
public class SessionListener implements HttpSessionListener, HttpSessionAttributeListener {
    protected static Logger logger = LogManager.getLogger(SessionListener.class);

	public void attributeAdded(HttpSessionBindingEvent hsbe) {
		// The name match ignores case, so "userinfo" is also treated as a login, and its value is
		// cast to UserInfo.
		if(hsbe.getName().equalsIgnoreCase("UserInfo"))
			logger.debug(String.format("=== user [%s-%s] login... ===", ((UserInfo)hsbe.getValue()).getUser().getUid_(), ((UserInfo)hsbe.getValue()).getUser().getName()));
		else
			logger.debug(String.format("=== attribute[%s] added... ===", hsbe.getName()));
	}
	
	public void attributeRemoved(HttpSessionBindingEvent hsbe) {
		if(hsbe.getName().equalsIgnoreCase("UserInfo"))
			logger.debug(String.format("=== user [%s-%s] logout... ===", ((UserInfo)hsbe.getValue()).getUser().getUid_(), ((UserInfo)hsbe.getValue()).getUser().getName()));
		else
			logger.debug(String.format("=== attribute[%s] removed... ===", hsbe.getName()));
	}
	
	public void attributeReplaced(HttpSessionBindingEvent hsbe) {
		// Replacements log only the attribute name, even for UserInfo.
		logger.debug(String.format("=== attribute[%s]replaced... ===", hsbe.getName()));
	}
	
	public void sessionCreated(HttpSessionEvent hse) {
		logger.debug("=== one session created... ==sid=" + hse.getSession().getId());
	}
	
	public void sessionDestroyed(HttpSessionEvent hse) {
		// Logs a fixed message without the session id, unlike sessionCreated.
		logger.debug("=== one session destroyed... ===");
	}
}
