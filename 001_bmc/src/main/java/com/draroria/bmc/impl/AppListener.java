/*
 * Logs application start and shutdown from Spring context events, and on each refresh hands the
 * injected context to WebUtil. The log label joins the servlet context path, when the context is a
 * web one, with the context's display name.
 */
package com.draroria.bmc.impl;

import com.draroria.bmc.common.util.WebUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.web.context.WebApplicationContext;

/* 
 * 应用上下文监听器，记录应用程序的启动与关闭
 */
@Component
public class AppListener implements ApplicationListener<ApplicationEvent>{
    protected static Logger logger = LogManager.getLogger(AppListener.class);
    @Autowired
    private ApplicationContext appCtx;
    
    @Override
	public void onApplicationEvent(ApplicationEvent ae) {
    	String ctxPath = "";
    	String appCtxName = "UnKnown";
    	if(appCtx instanceof WebApplicationContext){
    		ctxPath = ((WebApplicationContext)appCtx).getServletContext().getContextPath();
    		// Forces a trailing slash, so an empty root path "" becomes "/" and "/bmc" becomes
    		// "/bmc/".
    		ctxPath += (ctxPath.endsWith("/")?"":"/");
    	}		
    	appCtxName = appCtx.getDisplayName();
		if (ae instanceof ContextRefreshedEvent){
			// Runs on every refresh event, so a context that is refreshed again registers itself
			// again.
			WebUtil.setAppCtx(appCtx);
			logger.info(String.format("=== 应用程序[%s:%s]启动... ===", ctxPath, appCtxName));
		}			
		else if (ae instanceof ContextClosedEvent)
			logger.info(String.format("=== 应用程序[%s:%s]关闭... ===", ctxPath, appCtxName));
	}
}
