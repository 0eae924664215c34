/*
 * Builds the success and failure maps that controllers return as JSON, each with success, message,
 * total and data keys. It can also rewrite one of these maps as a JSONP response, and it holds a
 * static ApplicationContext set through setAppCtx.
 */
package com.draroria.bmc.common.util;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.context.ApplicationContext;

public class WebUtil {
	
	private static Map<String, ApplicationContext> appCtxMap = new HashMap<String, ApplicationContext>();
	/**
	 * This field is static and unsynchronized, so getAppCtx returns whatever setAppCtx stored
	 * last, or null before any call.
	 */
	private static ApplicationContext appCtx;

	public static ApplicationContext getAppCtx() {
		return appCtx;
	}

	public static void setAppCtx(ApplicationContext appCtx) {
		WebUtil.appCtx = appCtx;
	}

	public static Map<String,Object> getSuccessMap(Object data){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("success", true);
		map.put("message", "执行完成");
		map.put("total", 0);
		map.put("data", data);
		return map;		
	}
	
	public static Map<String,Object> getSuccessMap(){
		return getSuccessMap(null);		
	}
	
	/**
	 * Starts from the one-argument map, whose total is 0, and then replaces total, so a list can
	 * report a count separate from the data it carries.
	 */
	public static Map<String,Object> getSuccessMap(Object data, int total){
		Map<String,Object> ret = getSuccessMap(data);
		ret.put("total", total);
		return ret;		
	}
		
	public static Map<String,Object> getFailureMap(String msg){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("success", false);
		map.put("message", msg);
		map.put("total", 0);
		// A failure map carries an empty string as data, whereas a success map without data
		// carries null.
		map.put("data", "");
		return map;
	}
	
	/**
	 * When a usable callback is given, writes callback(json) to the response itself (callback=cb
	 * gives cb({...})) and returns null, so the caller must send nothing more. Returns rtn
	 * unchanged when the callback is missing, fails the pattern, or writing throws.
	 */
	public static Map<String, Object> jsonp(Map<String,Object> rtn, HttpServletRequest request, HttpServletResponse response){
		try {
			String callback = request.getParameter("callback");
			// only plain JavaScript identifiers are accepted as callback names
			if(callback == null || !callback.matches("[A-Za-z_$][\\w$.]*")) {
				return rtn;
			}
			ObjectMapper mapper = new ObjectMapper();
			response.setCharacterEncoding("UTF-8");
			PrintWriter pw = response.getWriter();
			pw.print(callback + "(" + mapper.writeValueAsString(rtn) + ")");
			return null;
		}catch(Exception e) {
			return rtn;
		}
	}
	
}
