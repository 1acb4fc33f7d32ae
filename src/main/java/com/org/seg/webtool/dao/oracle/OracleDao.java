package com.org.seg.webtool.dao.oracle;

import com.org.seg.webtool.dao.BaseDao;
import com.org.seg.webtool.dto.DataBaseDTO;
import com.org.seg.webtool.dto.oracle.OracleDataBaseDTO;
import com.org.seg.webtool.util.db.DBParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Same field rules as BaseDao, except that getRowId is never written on insert or update.
 * listKeyFields is private in BaseDao and is not replaced here, so RowId can still act as a key if
 * keyFields names it.
 */
public class OracleDao extends BaseDao {
	protected List<String> listInsertFields(DataBaseDTO ta,DBParams params){
		List<String> ret = new ArrayList<String>();
		Method[] methods = ta.getClass().getMethods();
		for(Method method : methods){
			if(method.getName().startsWith(GETFLAG) && !"getClass".equals(method.getName())
					&& !"getRowId".equals(method.getName())){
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
	protected List<String> listEditFields(DataBaseDTO ta,DBParams params){
		List<String> ret = new ArrayList<String>();
		Method[] methods = ta.getClass().getMethods();
		List<String> unEditFields = ta.unEditFields();
		for(Method method : methods){
			if(method.getName().startsWith(GETFLAG) && !"getClass".equals(method.getName())
					&& !"getRowId".equals(method.getName())){	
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
	 * These overloads only narrow the argument type. The BaseDao methods still call this class's
	 * listInsertFields and listEditFields, and those apply the getRowId exclusion.
	 */
	protected int insert(Connection con,OracleDataBaseDTO ta){
		return super.insert(con, ta);
	}
	protected int update(Connection con,OracleDataBaseDTO ta){
		return super.update(con, ta);
	}
	protected int delete(Connection con,OracleDataBaseDTO ta){
		return super.delete(con, ta);
	}
}
