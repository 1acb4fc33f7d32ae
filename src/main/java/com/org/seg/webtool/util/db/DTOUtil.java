/*
 * Fills a bean from HTTP request parameters by reflection: each public method whose name starts
 * with "set" is matched to a parameter named after the rest of the method name, with its first
 * letter lowered. Single-valued setters take request.getParameter and go through initField, which
 * converts the text according to the setter's parameter type. Array and Collection setters take
 * all values from getParameterValues and go through initArrayField. That method builds a typed
 * array with getArray(Class, ...), or a Vector or ArrayList with getArray(String, ...), reading
 * the element type from the setter's generic signature through getInnerType. Absent values are
 * skipped with a message on standard error; scalar conversion errors are only logged, while array
 * and collection errors abort with a RuntimeException.
 */
package com.org.seg.webtool.util.db;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DTOUtil 
{
	/**
	 * 该常量用来标识Java类Bean中setter方法的标志(getter方法标志为get)<br>
	 */
	private static final String SETFLAG = "set";
	/**
	 * Selects the collection built by the list form of getArray; only ARRAY_TYPE_VECTOR is tested
	 * there, so the other two both produce an ArrayList.
	 */
	private static final int ARRAY_TYPE_VECTOR = 1;
	private static final int ARRAY_TYPE_LIST = 2;
	private static final int ARRAY_TYPE_ARRAYLIST = 3;
	/**
	 * 将request中的参数值封装到相应的Java类Bean中<br>
	 * 参数名取自setter方法名去掉"set"后首字母小写，如：setDeviceName对应参数deviceName<br>
	 * <br>
	 * 注意点：<br>
	 * <br>
	 * 1)数组和集合类型的属性取同名参数的所有值<br>
	 * <br>
	 * 2)如果request中的参数为空，则不赋值，仅输出提示信息<br>
	 * @param request HttpServletRequest<br>
	 * @param dto 要赋值的Java类Bean对象<br>
	 * @return Object(Java类Bean的Object类型形式)<br>
	 */
	@SuppressWarnings("unchecked")
	public static Object initFromRequest(HttpServletRequest request,Object dto)
	{
		//获取动态对象dto的所有方法
		Method[] ms = dto.getClass().getMethods();
		
		// getMethods includes inherited public methods, so setters declared in superclasses are
		// filled too, in whatever order reflection returns them.
		for(Method method : ms)
		{
			//如果是动态对象dto的setter方法
			if(method.getName().startsWith(SETFLAG))
			{
				//获取该setter方法的参数名
				String fieldName = method.getName().substring(SETFLAG.length());
				// Lowers the first character, for example setDeviceName gives DeviceName and then
				// deviceName.
				fieldName = fieldName.replaceFirst(fieldName.substring(0, 1), fieldName.substring(0, 1).toLowerCase());
				
				if(isArrayField(method))
				{
					String[] fieldValues = request.getParameterValues(fieldName);
					// A parameter sent once with only whitespace counts as absent and leaves the
					// property untouched.
					if((fieldValues==null)||(!checkArrayField(fieldValues)))
					{
						System.err.println("null value when initFromRequest,fieldName:"+fieldName+" fieldValue:"+fieldValues);
					}
					else
					{
						initArrayField(dto,method,fieldValues);
					}
				}
				else
				{
					//获取该参数名的值
					String fieldValue = request.getParameter(fieldName);
					// Only an absent parameter is skipped; an empty value still reaches initField,
					// where a String setter receives it as is and numeric or date parsing fails
					// and is only logged.
					if(fieldValue==null)
					{
						System.err.println("null value when initFromRequest,fieldName:"+fieldName+" fieldValue:"+fieldValue);
						
					}
					else
					{
						initField(dto,method,fieldValue);
					}
				}
			}
		}
		// The caller's instance is filled in place and returned as is.
		return dto;
	}
	
	
	/**
	 * Creates the bean through its public no-argument constructor, then fills it with the method
	 * above; a creation failure becomes a RuntimeException carrying only the class name, without
	 * the original cause.
	 */
	public static Object initFromRequest(HttpServletRequest request, Class<?> dtoClass)
	{
		Object dto = null;
		try 
		{
			dto = dtoClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("exception when newInstance:"+dtoClass.getName());
		}
		return DTOUtil.initFromRequest(request, dto);
	}
	
	//只有一个空白值时视为无值
	private static boolean checkArrayField(String[] fieldValues) 
	{
		// Only the one-element case is checked: {" "} is treated as empty, while {"", "5"} passes
		// and each element is converted.
		if((fieldValues.length==1)&&(fieldValues[0].trim().length()==0))
		{
			return false;
		}
		return true;
		
	}
	/**
	 * 根据setter方法的参数类型，将字符串类型的value值赋值给metod的参数<br>
	 * @param dto 要赋值的Java类Bean对象<br>
	 * @param method setter方法
	 * @param fieldValue 字符串类型的值
	 */
	private static void initField(Object dto,Method method,String fieldValue)
	{
		//获取该setter方法的参数类型
		Class<?> pType = method.getParameterTypes()[0];
		// Every failure in this block, including number and date format errors and the
		// unsupported-type exception thrown below, is caught and only logged, so the property
		// keeps its previous value.
		try
		{
			if(pType.equals(int.class)||pType.equals(Integer.class))
			{
				// The parsed primitive is boxed for invoke and unboxed again by reflection for a
				// primitive setter, so one branch serves both int and Integer.
				method.invoke(dto, Integer.parseInt(fieldValue));
			}
			else if(pType.equals(float.class)||pType.equals(Float.class))
			{
				method.invoke(dto, Float.parseFloat(fieldValue));
			}
			else if(pType.equals(double.class)||pType.equals(Double.class))
			{
				method.invoke(dto, Double.parseDouble(fieldValue));
			}
			else if(pType.equals(long.class)||pType.equals(Long.class))
			{
				method.invoke(dto, Long.parseLong(fieldValue));
			}
			else if(pType.equals(String.class))
			{
				method.invoke(dto, fieldValue);
			}
			else if(pType.equals(Timestamp.class))
			{
				// valueOf expects the JDBC escape formats yyyy-[m]m-[d]d hh:mm:ss[.f...],
				// yyyy-[m]m-[d]d and hh:mm:ss; other text throws IllegalArgumentException.
				method.invoke(dto, Timestamp.valueOf(fieldValue));
			}
			else if(pType.equals(java.sql.Date.class))
			{
				method.invoke(dto, java.sql.Date.valueOf(fieldValue));
			}
			else if(pType.equals(Time.class))
			{
				method.invoke(dto, Time.valueOf(fieldValue));
			}
			else
			{
				// Types such as boolean or short land here; the catch just below turns this into a
				// logged skip rather than stopping the loop.
				throw new RuntimeException("unsupport type exception when initField, method is:"+method.getName());
			}
		}
		catch(Exception e)
		{
			System.err.println("exception when initFromRequest,method is:"+method.getName()+" fieldValue:"+fieldValue);
		}
	}
	
	/**
	 * True for any array parameter or any Collection subtype, Set included; a setter with no
	 * parameters is reported as not an array field.
	 */
	private static boolean isArrayField(Method method)
	{
		if(method.getParameterTypes().length < 1)
		{
			return false;
		}
		Class<?> paramType = method.getParameterTypes()[0];
		if(!paramType.isArray() && !Collection.class.isAssignableFrom(paramType))
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Unlike initField, any failure here, such as one bad element or an unsupported element type,
	 * is rethrown as a RuntimeException without its cause and ends initFromRequest.
	 */
	@SuppressWarnings("unchecked")
	private static void initArrayField(Object obj, Method method, String[] fieldValue)
	{
		Class<?> paramType = method.getParameterTypes()[0];
		try
		{
			if(paramType.isArray())
			{
				Class<?> componentType = paramType.getComponentType();
				Object arr = getArray(componentType,fieldValue);
				//包装类型数组（如Integer[]）：将基本类型数组逐个装箱
				if(!componentType.isPrimitive() && arr.getClass().getComponentType().isPrimitive())
				{
					Object boxed = Array.newInstance(componentType, fieldValue.length);
					for(int i=0; i<fieldValue.length; i++)
					{
						Array.set(boxed, i, Array.get(arr, i));
					}
					arr = boxed;
				}
				method.invoke(obj, arr);
			}
			else if(Collection.class.isAssignableFrom(paramType))
			{
				// The generic type text names the element class, for example
				// java.util.List<java.lang.Long>; a raw parameter has no angle brackets, so
				// innerType is null and the values stay strings.
				String gp = method.getGenericParameterTypes()[0].toString();
				String innerType = getInnerType(gp);
				// Vector is tested before List because Vector also implements List; ArrayList and
				// List parameters both receive an ArrayList, and a Collection that is none of
				// these, such as a Set, gets no call at all.
				if(Vector.class.isAssignableFrom(paramType))
				{
					method.invoke(obj, getArray(innerType,fieldValue,ARRAY_TYPE_VECTOR));
				}
				else if(ArrayList.class.isAssignableFrom(paramType))
				{
					method.invoke(obj, getArray(innerType,fieldValue,ARRAY_TYPE_ARRAYLIST));
				}
				else if(List.class.isAssignableFrom(paramType))
				{
					method.invoke(obj, getArray(innerType,fieldValue,ARRAY_TYPE_LIST));
				}
			} 
		}
		catch(Exception e)
		{
			throw new RuntimeException("exception when init arrayField, method is:"+method.getName());
		}
	}
	/**
	 * Builds an array with one entry per request value; numeric types, boxed or not, come back as
	 * primitive arrays, and the first unparsable value throws.
	 */
	private static Object getArray(Class<?> componentType,String[] fieldValue)
	{
		if(componentType.equals(int.class)||componentType.equals(Integer.class))
		{
			int[] arr = new int[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = Integer.parseInt(fieldValue[i]);
			}
			return arr;
		}
		else if(componentType.equals(short.class)||componentType.equals(Short.class))
		{
			short[] arr = new short[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = Short.parseShort(fieldValue[i]);
			}
			return arr;
		}
		else if(componentType.equals(float.class)||componentType.equals(Float.class))
		{
			float[] arr = new float[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = Float.parseFloat(fieldValue[i]);
			}
			return arr;
		}
		else if(componentType.equals(double.class)||componentType.equals(Double.class))
		{
			double[] arr = new double[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = Double.parseDouble(fieldValue[i]);
			}
			return arr;
		}
		else if(componentType.equals(long.class)||componentType.equals(Long.class))
		{
			long[] arr = new long[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = Long.parseLong(fieldValue[i]);
			}
			return arr;
		}
		else if(componentType.equals(String.class))
		{
			String[] arr = new String[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = fieldValue[i];
			}
			return arr;
		}
		else if(componentType.equals(Timestamp.class))
		{
			Timestamp[] arr = new Timestamp[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = Timestamp.valueOf(fieldValue[i]);
			}
			return arr;
		}
		else if(componentType.equals(java.sql.Date.class))
		{
			java.sql.Date[] arr = new java.sql.Date[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = java.sql.Date.valueOf(fieldValue[i]);
			}
			return arr;
		}
		else if(componentType.equals(Time.class))
		{
			Time[] arr = new Time[fieldValue.length];
			for(int i=0; i<fieldValue.length; i++)
			{
				arr[i] = Time.valueOf(fieldValue[i]);
			}
			return arr;
		}

		// initArrayField wraps this in its own RuntimeException.
		throw new RuntimeException("unsupport type exception when get array, type:"+componentType);
	}
	
	/**
	 * Builds a Vector when type is ARRAY_TYPE_VECTOR and an ArrayList otherwise, converting each
	 * value by the fully qualified class name in innerType.
	 */
	private static Object getArray(String innerType,String[] fieldValue,int type)
	{
		// A raw collection parameter has no element type, so the values are stored unconverted as
		// strings.
		if(innerType==null)
		{
			List<String> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<String>();
			}
			else
			{
				list = new ArrayList<String>();
			}
			for(String value : fieldValue)
			{
				list.add(value);
			}
			return list;
		}
		else if(innerType.equals("java.lang.Short"))
		{
			List<Short> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<Short>();
			}
			else
			{
				list = new ArrayList<Short>();
			}
			for(String value : fieldValue)
			{
				list.add(Short.parseShort(value));
			}
			return list;
		}
		else if(innerType.equals("java.lang.Integer"))
		{
			List<Integer> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<Integer>();
			}
			else
			{
				list = new ArrayList<Integer>();
			}
			for(String value : fieldValue)
			{
				list.add(Integer.parseInt(value));
			}
			return list;
		}
		else if(innerType.equals("java.lang.Float"))
		{
			List<Float> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<Float>();
			}
			else
			{
				list = new ArrayList<Float>();
			}
			for(String value : fieldValue)
			{
				list.add(Float.parseFloat(value));
			}
			return list;
		}
		else if(innerType.equals("java.lang.Double"))
		{
			List<Double> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<Double>();
			}
			else
			{
				list = new ArrayList<Double>();
			}
			for(String value : fieldValue)
			{
				list.add(Double.parseDouble(value));
			}
			return list;
		}
		else if(innerType.equals("java.lang.Long"))
		{
			List<Long> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<Long>();
			}
			else
			{
				list = new ArrayList<Long>();
			}
			for(String value : fieldValue)
			{
				list.add(Long.parseLong(value));
			}
			return list;
		}
		else if(innerType.equals("java.lang.String"))
		{
			List<String> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<String>();
			}
			else
			{
				list = new ArrayList<String>();
			}
			for(String value : fieldValue)
			{
				list.add(value);
			}
			return list;
		}
		else if(innerType.equals("java.sql.Timestamp"))
		{
			List<Timestamp> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<Timestamp>();
			}
			else
			{
				list = new ArrayList<Timestamp>();
			}
			for(String value : fieldValue)
			{
				list.add(Timestamp.valueOf(value));
			}
			return list;
		}
		else if(innerType.equals("java.sql.Date"))
		{
			List<java.sql.Date> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<java.sql.Date>();
			}
			else
			{
				list = new ArrayList<java.sql.Date>();
			}
			for(String value : fieldValue)
			{
				list.add(java.sql.Date.valueOf(value));
			}
			return list;
		}
		else if(innerType.equals("java.sql.Time"))
		{
			List<Time> list = null;
			if(type == ARRAY_TYPE_VECTOR)
			{
				list = new Vector<Time>();
			}
			else
			{
				list = new ArrayList<Time>();
			}
			for(String value : fieldValue)
			{
				list.add(Time.valueOf(value));
			}
			return list;
		}

		// Any other element name, such as the text of a nested or wildcard type argument, ends
		// here.
		throw new RuntimeException("unsupport type exception when get list, type:"+innerType);
	}
	
	private static String getInnerType(String gp)
	{
		// Takes the first '<' and the first '>', so only a single non-nested type argument comes
		// out whole; List<List<String>> would yield java.util.List<java.lang.String, which
		// getArray rejects.
		int startIndex = gp.indexOf("<");
		int endIndex = gp.indexOf(">");
		if((startIndex == -1)||(endIndex == -1)||(startIndex>=endIndex))
		{
			return null;
		}
		//如：java.util.List<java.lang.Float> 返回 java.lang.Float
		return gp.substring(startIndex+1, endIndex);
	}
}
