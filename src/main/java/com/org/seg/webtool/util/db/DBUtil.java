/*
 * Closes a PreparedStatement, doing nothing for null and printing, not throwing, any SQLException
 * from close.
 */
package com.org.seg.webtool.util.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DBUtil {
	public static void closePst(PreparedStatement pst){
		if(pst == null){
			return;
		}
		try {
			pst.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
