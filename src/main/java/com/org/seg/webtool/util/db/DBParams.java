/*
 * Collects PreparedStatement parameters in the order they are added and binds them later in that
 * same order, starting at index 1. Two parallel lists always keep the same length. Each position
 * holds either a value, or a null value paired with the Java type used to pick a JDBC type code
 * for setNull.
 */
package com.org.seg.webtool.util.db;

import java.lang.reflect.Type;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按加入的顺序设置PreparedStatement的参数<br>
 */
public class DBParams {
	/**
	 * Maps Java types to JDBC type codes. Only the types given to addNullParam are looked up here.
	 */
	private static final Map<Type,Integer> SQL_TYPES = new HashMap<Type,Integer>();
	static{
		SQL_TYPES.put(String.class, Types.VARCHAR);
		SQL_TYPES.put(Integer.class, Types.INTEGER);
		SQL_TYPES.put(int.class, Types.INTEGER);
		SQL_TYPES.put(Long.class, Types.BIGINT);
		SQL_TYPES.put(Short.class, Types.SMALLINT);
		SQL_TYPES.put(Float.class, Types.REAL);
		SQL_TYPES.put(Double.class, Types.DOUBLE);
		SQL_TYPES.put(Timestamp.class, Types.TIMESTAMP);
		SQL_TYPES.put(java.sql.Date.class, Types.DATE);
		SQL_TYPES.put(Time.class, Types.TIME);
	}
	private List<Object> values = new ArrayList<Object>();
	/**
	 * Runs parallel to values. It holds null for every addParam entry so that the indexes of both
	 * lists stay aligned.
	 */
	private List<Type> nullTypes = new ArrayList<Type>();
	public void addParam(Object value){
		values.add(value);
		nullTypes.add(null);
	}
	public void addNullParam(Type type){
		values.add(null);
		nullTypes.add(type);
	}
	public void prepareStatement(PreparedStatement pst) throws SQLException{
		for(int i = 0; i < values.size(); i++){
			if(values.get(i) == null){
				// A null added through addParam has a null type, so the lookup misses and
				// Types.NULL is bound. For example, addNullParam(Long.class) binds BIGINT.
				Integer sqlType = SQL_TYPES.get(nullTypes.get(i));
				pst.setNull(i + 1, sqlType == null ? Types.NULL : sqlType);
			}else{
				pst.setObject(i + 1, values.get(i));
			}
		}
	}
}
