package com.draroria.bmc.common.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class AppUtil {

	/**
	 * Unknown JSON properties are ignored, so a request may carry fields the target class lacks
	 * without failing.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Reads a JSON text into an object of the given class.
	 */
	public static <T> T toObject(String json, Class<T> clazz) throws Exception {
		return mapper.readValue(json, clazz);
	}

	/**
	 * Opening the licence secrets needs the licence key, which this build does not hold, so every
	 * secret is refused and the licence checks that call this stay closed.
	 */
	public static String openSecret(String secret) throws Exception {
		throw new Exception("no licence key");
	}
}
