/*
 * Builds and runs INSERT, UPDATE and DELETE statements for a DataBaseDTO by reflecting over its
 * public getters. Each getter name, minus its "get" prefix and lowercased, becomes a column. Its
 * value is queued in a DBParams in the same loop, so column order and placeholder order always
 * line up. listInsertFields, listEditFields and listKeyFields choose which getters take part,
 * matching the DTO's unEditFields and keyFields case-insensitively. Each statement method makes
 * its own DBParams, binds it to a PreparedStatement and closes that statement, leaving the
 * Connection and any transaction to the caller.
 */
package com.org.seg.webtool.dao;

import com.org.seg.webtool.dto.DataBaseDTO;
import com.org.seg.webtool.util.db.DBParams;
import com.org.seg.webtool.util.db.DBUtil;
import com.org.seg.webtool.util.db.ReturnCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BaseDao {
	protected static final String GETFLAG = "get";
	/**
	 * Queues only non-null getter values, so a null property is left out of the column list
	 * entirely. getClass is skipped because every object inherits it from Object.
	 */
	protected List<String> listInsertFields(DataBaseDTO ta,DBParams params){
		List<String> ret = new ArrayList<String>();
		Method[] methods = ta.getClass().getMethods();
		for(Method method : methods){
			if(method.getName().startsWith(GETFLAG) && !"getClass".equals(method.getName())){
				Object value = null;
				try {
					value = method.invoke(ta);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				} catch (IllegalAccessException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				} catch (InvocationTargetException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				}
				if(value != null){
					params.addParam(value);
					String name = method.getName().substring(GETFLAG.length());
					ret.add(name);
				}
			}
		}
		return ret;
	}
	/**
	 * A null list or null name counts as absent. So a DTO whose unEditFields returns null excludes
	 * nothing from updates, and one whose keyFields returns null yields no key columns.
	 */
	protected boolean containsIgnoreCase(List<String> list,String name){
		if(list == null || name == null){
			return false;
		}
		for(String str : list){
			if(str.equalsIgnoreCase(name)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Queues every getter not named in unEditFields. Unlike the insert path, a null value is kept
	 * and bound as a typed null using the getter's generic return type, so the column is set to
	 * NULL rather than dropped.
	 */
	protected List<String> listEditFields(DataBaseDTO ta,DBParams params){
		List<String> ret = new ArrayList<String>();
		Method[] methods = ta.getClass().getMethods();
		List<String> unEditFields = ta.unEditFields();
		for(Method method : methods){
			if(method.getName().startsWith(GETFLAG) && !"getClass".equals(method.getName())){
				String name = method.getName().substring(GETFLAG.length());
				if(containsIgnoreCase(unEditFields,name)){
					continue;
				}
				Object value = null;
				try {
					value = method.invoke(ta);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				} catch (IllegalAccessException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				} catch (InvocationTargetException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				}
				if(value == null){
					params.addNullParam(method.getGenericReturnType());
				}else{
					params.addParam(value);
				}
				ret.add(name);
			}
		}
		return ret;
	}
	/**
	 * Queues only getters named in keyFields, passing the value to addParam even when it is null.
	 */
	private List<String> listKeyFields(DataBaseDTO ta,DBParams params){
		List<String> ret = new ArrayList<String>();
		Method[] methods = ta.getClass().getMethods();
		List<String> keyFields = ta.keyFields();
		for(Method method : methods){
			if(method.getName().startsWith(GETFLAG) && !"getClass".equals(method.getName())){
				String name = method.getName().substring(GETFLAG.length());
				if(!containsIgnoreCase(keyFields,name)){
					continue;
				}
				Object value = null;
				try {
					value = method.invoke(ta);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				} catch (IllegalAccessException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				} catch (InvocationTargetException e) {
					throw new RuntimeException("exception when invoke method:" + method.getName());
				}
				params.addParam(value);
				ret.add(name);
			}
		}
		return ret;
	}
	/**
	 * Example: getId()=5, getName()="a", getAge()=null gives "insert into t(id,name)values(?,?)"
	 * bound to 5 and "a". The exact column order follows the order of getMethods.
	 */
	protected int insert(Connection con,DataBaseDTO ta){
		DBParams params = new DBParams();
		List<String> allFields = listInsertFields(ta,params);
		// With no non-null getters, no valid column list could be built, so the method throws
		// before touching the connection.
		if(allFields.size() < 1){
			throw new RuntimeException("参数太少");
		}
		StringBuilder sql = new StringBuilder();
		StringBuilder sub = new StringBuilder();
		sql.append("insert into ").append(ta.tagetTableName()).append("(");
		for(String field : allFields){
			sql.append(field.toLowerCase()).append(",");
			sub.append("?").append(",");
		}
		// Drops the trailing comma left by the loop, in both the column list and the placeholder
		// list.
		sql.deleteCharAt(sql.length() - 1);
		sub.deleteCharAt(sub.length() - 1);
		sql.append(")").append("values").append("(").append(sub).append(")");		
		PreparedStatement pst = null;
		try{
			pst = con.prepareStatement(sql.toString());
			params.prepareStatement(pst);
			return pst.executeUpdate();
		}catch(SQLException e){
			e.printStackTrace();
			// A SQLException is reported as ReturnCode.ERROR_DB_EXCEPTION in place of an
			// affected-row count.
			return ReturnCode.ERROR_DB_EXCEPTION;
		}finally{
			DBUtil.closePst(pst);
		}
	}
	/**
	 * Edit values are queued before key values in the one DBParams, matching SET placeholders
	 * followed by WHERE placeholders. Reversing the two list calls would bind keys into SET.
	 * Example with keyFields ["id"] and unEditFields ["id"]: "update t set name=?,age=? where 1=1
	 * and id=?".
	 */
	protected int update(Connection con,DataBaseDTO ta){
		DBParams params = new DBParams();
		List<String> editFields = listEditFields(ta,params);
		if(editFields.size() < 1){
			throw new RuntimeException("修改字段太少");
		}
		StringBuilder sql = new StringBuilder();
		sql.append("update ").append(ta.tagetTableName()).append(" set ");
		for(String field : editFields){
			sql.append(field.toLowerCase()).append("=").append("?").append(",");
		}
		sql.deleteCharAt(sql.length() - 1);
		List<String> keyFields = listKeyFields(ta,params);
		// Without at least one key column the statement would have no condition beyond 1=1, so it
		// is refused.
		if(keyFields.size() < 1){
			throw new RuntimeException("key字段太少");
		}
		// The always-true 1=1 lets every key condition be appended with a leading " and ".
		sql.append(" where 1=1 ");
		for(String field : keyFields){
			sql.append(" and ").append(field.toLowerCase()).append("=?");		
		}
		PreparedStatement pst = null;
		try {
			pst = con.prepareStatement(sql.toString());
			params.prepareStatement(pst);
			return pst.executeUpdate();
		} catch (SQLException e) {
			return ReturnCode.ERROR_DB_EXCEPTION;
		}finally{
			DBUtil.closePst(pst);
		}
	}
	/**
	 * Only key getters are bound here, so the statement deletes rows matching every key value.
	 * Zero key columns throws before any SQL runs.
	 */
	protected int delete(Connection con,DataBaseDTO ta){
		DBParams params = new DBParams();
		List<String> keyFields = listKeyFields(ta,params);
		if(keyFields.size() < 1){
			throw new RuntimeException("key字段太少");
		}
		StringBuilder sql = new StringBuilder();
		sql.append("delete from ").append(ta.tagetTableName()).append(" where 1=1 ");
		for(String field : keyFields){
			sql.append(" and ").append(field.toLowerCase()).append("=?");		
		}
		PreparedStatement pst = null;
		try {
			pst = con.prepareStatement(sql.toString());
			params.prepareStatement(pst);
			return pst.executeUpdate();
		} catch (SQLException e) {
			return ReturnCode.ERROR_DB_EXCEPTION;
		}finally{
			DBUtil.closePst(pst);
		}
	}
}
