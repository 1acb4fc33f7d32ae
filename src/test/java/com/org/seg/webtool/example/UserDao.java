/*
 * Exposes OracleDao's insert, update and delete as public methods that pass the connection and DTO
 * straight to the superclass.
 */
package com.org.seg.webtool.example;

import java.sql.Connection;

import com.org.seg.webtool.dao.oracle.OracleDao;
import com.org.seg.webtool.dto.oracle.OracleDataBaseDTO;

public class UserDao extends OracleDao {
	public int insert(Connection con,OracleDataBaseDTO ta){
		return super.insert(con, ta);
	}
	public int update(Connection con,OracleDataBaseDTO ta){
		return super.update(con, ta);
	}
	public int delete(Connection con,OracleDataBaseDTO ta){
		return super.delete(con, ta);
	}
}
