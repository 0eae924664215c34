/*
 * Helpers for MyBatis interception. getTarget strips proxy layers off an object using MyBatis
 * MetaObject reflection. The two paging methods write the usePaging, start and limit keys into a
 * query parameter map and differ only in the usePaging flag.
 */
package com.draroria.bmc.common.util;

import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.factory.DefaultObjectFactory;
import org.apache.ibatis.reflection.factory.ObjectFactory;
import org.apache.ibatis.reflection.wrapper.DefaultObjectWrapperFactory;
import org.apache.ibatis.reflection.wrapper.ObjectWrapperFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InterceptorUtil {
    protected static Logger logger = LogManager.getLogger("service");
    public static final ObjectFactory DEFAULT_OBJECT_FACTORY = new DefaultObjectFactory();
    public static final ObjectWrapperFactory DEFAULT_OBJECT_WRAPPER_FACTORY = new DefaultObjectWrapperFactory();

    /**
     * Loops while the current object exposes an h property, which is the field a JDK dynamic proxy
     * keeps its handler in. Each pass steps to the handler, then to the handler's target if it has
     * one. A handler without a target becomes the next object checked. A plain object returns its
     * own MetaObject at once.
     */
    public static MetaObject getTarget(Object obj){				
		MetaObject meta = MetaObject.forObject(obj, DEFAULT_OBJECT_FACTORY, DEFAULT_OBJECT_WRAPPER_FACTORY);
		while (meta.hasGetter("h")) {	
			Object object = meta.getValue("h");
			meta = MetaObject.forObject(object, DEFAULT_OBJECT_FACTORY, DEFAULT_OBJECT_WRAPPER_FACTORY);
			if (meta.hasGetter("target")) {
				object = meta.getValue("target");	
				meta = MetaObject.forObject(object, DEFAULT_OBJECT_FACTORY, DEFAULT_OBJECT_WRAPPER_FACTORY);
			}
		}		
		return meta;
	}
    
    public static void forAutoUsePaging(Map<String,Object> p, int start, int limit) {
        // usePaging is stored as the string "true", not a Boolean. start and limit are stored as
        // boxed Integers, and any earlier values under these three keys are overwritten.
        p.put("usePaging", "true");
        p.put("start", start);
        p.put("limit", limit);
    }    
    
    public static void forManualUsePaging(Map<String,Object> p, int start, int limit) {
    	p.put("usePaging", "false");
        p.put("start", start);
        p.put("limit", limit);
    }

}
