/*
 * Fetches the next value of the Oracle sequence named S_ followed by a table name, so that
 * AutoGenInterceptor can set it as an insert's key.
 */
package com.draroria.bmc.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;

public class BmcOracleNoKeyGenerator extends NoKeyGenerator {
    private String nextValSql;
    
    public BmcOracleNoKeyGenerator(String tname){
    	nextValSql = String.format("select S_%s.nextval from dual", tname);
    }
    
	public int getNextValue(Connection c) throws SQLException{
		PreparedStatement countStmt = c.prepareStatement(nextValSql);
		try {
			ResultSet rs = countStmt.executeQuery();
			// Stays 0 if the query returns no row.
			int keyID = 0;
			if(rs.next()){
				keyID = rs.getInt(1);
			}
			rs.close();
			return keyID;
		} finally {
			countStmt.close();
		}
	}
}
