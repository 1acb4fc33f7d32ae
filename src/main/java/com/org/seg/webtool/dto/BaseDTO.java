/*
 * Fills a DTO from HTTP request parameters by reflection. Each public method whose name starts
 * with "set" is matched to a parameter named after it, with the first letter lowercased. Setters
 * taking an array or a Collection read all of the parameter's values through initArrayField and
 * the two getArray overloads. Other setters read one value through initField. A parameter absent
 * from the request leaves its setter uncalled.
 */
package com.org.seg.webtool.dto;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class BaseDTO {
	private static final String SETFLAG = "set";
	/**
	 * Example: setUserName is filled from request parameter userName.
	 */
	public void initFromRequest(HttpServletRequest request){
		Method[] methods = this.getClass().getMethods();
		for(Method method : methods){
			if(method.getName().startsWith(SETFLAG)){
				String name = method.getName().substring(SETFLAG.length());
				// Lowercases the first character of the suffix, e.g. "Name" becomes "name".
				name = name.replaceFirst(name.substring(0, 1), name.substring(0, 1).toLowerCase());
				if(isArrayField(method)){
					String[] fieldValue = request.getParameterValues(name);
					// The extra check treats a lone blank value, such as an empty form field, as
					// if the parameter were not sent.
					if(fieldValue != null && checkArrayField(fieldValue)){
						initArrayField(this,method,fieldValue);
					}
				}else{
					// getParameter yields only the first value when a scalar parameter is
					// repeated.
					String fieldValue = request.getParameter(name);
					if(fieldValue != null){					
						initField(this,method,fieldValue);
					}
				}
			}
		}
	}
	/**
	 * Returns false only for exactly one value that is empty after trimming. Two blanks, or one
	 * non-blank value, pass.
	 */
	private boolean checkArrayField(String[] fieldValue){
		if(fieldValue.length == 1 && fieldValue[0].trim().length() == 0){
			return false;
		}
		return true;
	}
	/**
	 * Chooses a parser from the setter's first parameter type. Primitive and boxed forms share a
	 * branch because Method.invoke unboxes the wrapper for a primitive parameter. Supported types
	 * are int, float, double, long, String, Timestamp, Date and Time; short is handled only for
	 * arrays and lists.
	 */
	private void initField(Object obj,Method method,String fieldValue){
		Class<?> pType = method.getParameterTypes()[0];
		try {
			if(pType.equals(int.class) || pType.equals(Integer.class)){
				method.invoke(this,Integer.parseInt(fieldValue));
			}else if(pType.equals(float.class) || pType.equals(Float.class)){
				method.invoke(this,Float.parseFloat(fieldValue));
			}else if(pType.equals(double.class) || pType.equals(Double.class)){
				method.invoke(this,Double.parseDouble(fieldValue));
			}else if(pType.equals(long.class) || pType.equals(Long.class)){
				method.invoke(this,Long.parseLong(fieldValue));
			}else if(pType.equals(String.class)){
				method.invoke(this,fieldValue);
			}else if(pType.equals(Timestamp.class)){
				// Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...], Date.valueOf expects
				// yyyy-[m]m-[d]d, and Time.valueOf expects hh:mm:ss.
				method.invoke(this,Timestamp.valueOf(fieldValue));
			}else if(pType.equals(Date.class)){
				method.invoke(this,Date.valueOf(fieldValue));
			}else if(pType.equals(Time.class)){
				method.invoke(this,Time.valueOf(fieldValue));
			}else{
				throw new RuntimeException("unsupport type exception when initField, method is:" + method.getName());
			}
		} catch (Exception e) {}
	}
	/**
	 * Select the list class built by the list overload of getArray. Only ARRAY_TYPE_VECTOR gives a
	 * Vector; the other two both give an ArrayList.
	 */
	private static final int ARRAY_TYPE_VECTOR = 1;
	private static final int ARRAY_TYPE_LIST = 2;
	private static final int ARRAY_TYPE_ARRAYLIST = 3;
	/**
	 * True when the first parameter is an array or any Collection type. Methods with no parameters
	 * are treated as scalar here.
	 */
	@SuppressWarnings("unchecked")
	private boolean isArrayField(Method method){
		if(method.getParameterTypes().length < 1){
			return false;
		}
		Class pType = method.getParameterTypes()[0];
		if(pType.isArray()){
			return true;
		}else if(java.util.Collection.class.isAssignableFrom(pType)){
			return true;
		}
		return false;
	}
	/**
	 * Arrays are built by component type, and Collections by the element type read from the
	 * generic signature. Any conversion failure is rethrown as a RuntimeException naming the
	 * setter.
	 */
	@SuppressWarnings("unchecked")
	private void initArrayField(Object obj,Method method,String[] fieldValue){
		Class pType = method.getParameterTypes()[0];
		try {
			if(pType.isArray()){
				Object array = getArray(pType.getComponentType(),fieldValue);
				// getArray returns a primitive array even for boxed component types. Example: for
				// setIds(Integer[]) with "1","2", int[]{1,2} is copied element by element into a
				// new Integer[]{1,2} so invoke gets the declared type.
				if(!pType.getComponentType().isPrimitive() && array.getClass().getComponentType().isPrimitive()){
					Object boxed = Array.newInstance(pType.getComponentType(), fieldValue.length);
					for(int i = 0; i < fieldValue.length;i++){
						Array.set(boxed, i, Array.get(array, i));
					}
					array = boxed;
				}
				method.invoke(obj, array);
			}else if(java.util.Collection.class.isAssignableFrom(pType)){
				// Example: "java.util.List<java.lang.Integer>" yields "java.lang.Integer". A raw
				// Collection yields null.
				String innerType = getInnerType(method.getGenericParameterTypes()[0].toString());
				// Vector is tested before List because Vector also implements List. A Collection
				// that is not a List, such as a Set, matches no branch, and the setter is not
				// called.
				if(java.util.Vector.class.isAssignableFrom(pType)){
					method.invoke(obj,getArray(innerType,fieldValue,ARRAY_TYPE_VECTOR));
				}else if(java.util.ArrayList.class.isAssignableFrom(pType)){
					method.invoke(obj,getArray(innerType,fieldValue,ARRAY_TYPE_ARRAYLIST));
				}else if(java.util.List.class.isAssignableFrom(pType)){
					method.invoke(obj,getArray(innerType,fieldValue,ARRAY_TYPE_LIST));
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("exception when init arrayField, method is:" + method.getName());
		}
	}
	/**
	 * Numeric component types always produce a primitive array, whether boxed or not (Integer
	 * gives int[]), leaving any boxing to initArrayField. A component type outside the listed ones
	 * throws.
	 */
	private Object getArray(Class componentType,String[] fieldValue){
		if(componentType.equals(int.class) || componentType.equals(Integer.class)){
			int[] array = new int[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Integer.parseInt(fieldValue[i]);
			}
			return array;
		}else if(componentType.equals(short.class) || componentType.equals(Short.class)){
			short[] array = new short[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Short.parseShort(fieldValue[i]);
			}
			return array;
		}else if(componentType.equals(float.class) || componentType.equals(Float.class)){
			float[] array = new float[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Float.parseFloat(fieldValue[i]);
			}
			return array;
		}else if(componentType.equals(double.class) || componentType.equals(Double.class)){
			double[] array = new double[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Double.parseDouble(fieldValue[i]);
			}
			return array;
		}else if(componentType.equals(long.class) || componentType.equals(Long.class)){
			long[] array = new long[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Long.parseLong(fieldValue[i]);
			}
			return array;
		}else if(componentType.equals(String.class)){
			String[] array = new String[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = fieldValue[i];
			}
			return array;
		}else if(componentType.equals(Timestamp.class)){
			Timestamp[] array = new Timestamp[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Timestamp.valueOf(fieldValue[i]);
			}
			return array;
		}else if(componentType.equals(Date.class)){
			Date[] array = new Date[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Date.valueOf(fieldValue[i]);
			}
			return array;
		}else if(componentType.equals(Time.class)){
			Time[] array = new Time[fieldValue.length];
			for(int i = 0; i < fieldValue.length;i++){
				array[i] = Time.valueOf(fieldValue[i]);
			}
			return array;
		}else{
			throw new RuntimeException("unsupport type exception when get array, type:" + componentType);
		}
	}
	/**
	 * Matches innerType against fully qualified boxed names such as "java.lang.Long", as printed
	 * by the generic parameter type. A null innerType keeps the raw strings. The collection is a
	 * Vector only for ARRAY_TYPE_VECTOR.
	 */
	private Object getArray(String innerType,String[] fieldValue,int type){				
		if(innerType == null){
			List<String> list = null;
			if(type == ARRAY_TYPE_VECTOR){
				list = new java.util.Vector<String>();
			}else{
				list = new java.util.ArrayList<String>();
			}
			for(String value : fieldValue){
				list.add(value);
			}
			return list;
		}else{
			if(innerType.equals("java.lang.Short")){
				List<Short> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Short>();
				}else{
					list = new java.util.ArrayList<Short>();
				}
				for(String value : fieldValue){
					list.add(Short.parseShort(value));
				}
				return list;
			}else if(innerType.equals("java.lang.Integer")){
				List<Integer> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Integer>();
				}else{
					list = new java.util.ArrayList<Integer>();
				}
				for(String value : fieldValue){
					list.add(Integer.parseInt(value));
				}
				return list;
			}else if(innerType.equals("java.lang.Float")){
				List<Float> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Float>();
				}else{
					list = new java.util.ArrayList<Float>();
				}
				for(String value : fieldValue){
					list.add(Float.parseFloat(value));
				}
				return list;
			}else if(innerType.equals("java.lang.Double")){
				List<Double> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Double>();
				}else{
					list = new java.util.ArrayList<Double>();
				}
				for(String value : fieldValue){
					list.add(Double.parseDouble(value));
				}
				return list;
			}else if(innerType.equals("java.lang.Long")){
				List<Long> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Long>();
				}else{
					list = new java.util.ArrayList<Long>();
				}
				for(String value : fieldValue){
					list.add(Long.parseLong(value));
				}
				return list;
			}else if(innerType.equals("java.lang.String")){
				List<String> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<String>();
				}else{
					list = new java.util.ArrayList<String>();
				}
				for(String value : fieldValue){
					list.add(value);
				}
				return list;
			}else if(innerType.equals("java.sql.Timestamp")){
				List<Timestamp> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Timestamp>();
				}else{
					list = new java.util.ArrayList<Timestamp>();
				}
				for(String value : fieldValue){
					list.add(Timestamp.valueOf(value));
				}
				return list;
			}else if(innerType.equals("java.sql.Date")){
				List<Date> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Date>();
				}else{
					list = new java.util.ArrayList<Date>();
				}
				for(String value : fieldValue){
					list.add(Date.valueOf(value));
				}
				return list;
			}else if(innerType.equals("java.sql.Time")){
				List<Time> list = null;
				if(type == ARRAY_TYPE_VECTOR){
					list = new java.util.Vector<Time>();
				}else{
					list = new java.util.ArrayList<Time>();
				}
				for(String value : fieldValue){
					list.add(Time.valueOf(value));
				}
				return list;
			}else{
				throw new RuntimeException("unsupport type exception when get list, type:" + innerType);
			}
		}
	}
	/**
	 * Returns the text between the first "<" and the first ">", or null when either is missing or
	 * out of order. Example: "java.util.List<java.lang.Long>" gives "java.lang.Long".
	 */
	private String getInnerType(String gp){
		int start = gp.indexOf("<");
		int end = gp.indexOf(">");
		if(start == -1 || end == -1 || start >= end){
			return null;
		}else{
			return gp.substring(start + 1,end);
		}
	}
}
