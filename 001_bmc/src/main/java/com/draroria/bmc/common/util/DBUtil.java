package com.draroria.bmc.common.util;

import java.sql.Connection;
import java.sql.SQLException;

public class DBUtil {

	/**
	 * The database product name of the connection in upper case, e.g. "ORACLE" or "MARIADB".
	 */
	public static String getDbType(Connection c) throws SQLException {
		// Upper-cased so callers compare against one fixed spelling of the product name.
		return c.getMetaData().getDatabaseProductName().toUpperCase();
	}
}
