/*
 * Tests filling a bean from HTTP request parameters in three ways: BaseDTO.initFromRequest, and
 * DTOUtil.initFromRequest given either an existing bean or a class. Form has one setter per
 * supported kind of value: primitives and wrappers, a string, SQL timestamp, date and time, arrays
 * and several list types. Each field is checked after one full mock request. A second case shows
 * that missing, blank or unparsable parameters leave their fields unchanged. It also shows that
 * the DTOUtil path prints a line to standard error for each such field, which the test captures by
 * swapping System.err.
 */
package com.org.seg.webtool.dto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.org.seg.webtool.util.db.DTOUtil;

public class InitFromRequestTest {
	/**
	 * Public fields let the assertions read values directly, while each request parameter name
	 * matches one setter.
	 */
	public static class Form extends BaseDTO {
		public int id;
		public Float weight;
		public double price;
		public long size;
		public String name;
		public Timestamp at;
		public Date day;
		public Time time;
		public int[] ids;
		public Integer[] codes;
		public Date[] days;
		public List<Long> sizes;
		public Vector<Time> times;
		public ArrayList<String> tags;
		public void setId(int id){ this.id = id; }
		public void setWeight(Float weight){ this.weight = weight; }
		public void setPrice(double price){ this.price = price; }
		public void setSize(long size){ this.size = size; }
		public void setName(String name){ this.name = name; }
		public void setAt(Timestamp at){ this.at = at; }
		public void setDay(Date day){ this.day = day; }
		public void setTime(Time time){ this.time = time; }
		public void setIds(int[] ids){ this.ids = ids; }
		public void setCodes(Integer[] codes){ this.codes = codes; }
		public void setDays(Date[] days){ this.days = days; }
		public void setSizes(List<Long> sizes){ this.sizes = sizes; }
		public void setTimes(Vector<Time> times){ this.times = times; }
		public void setTags(ArrayList<String> tags){ this.tags = tags; }
	}

	private static MockHttpServletRequest fullRequest(){
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("id", "7");
		request.addParameter("weight", "1.5");
		request.addParameter("price", "2.25");
		// 9000000000 exceeds the int range, so this checks that size is parsed as a long.
		request.addParameter("size", "9000000000");
		request.addParameter("name", "张三");
		// Date and time values use the formats accepted by Timestamp.valueOf, Date.valueOf and
		// Time.valueOf, which the assertions compare against.
		request.addParameter("at", "2020-01-02 03:04:05");
		request.addParameter("day", "2020-01-02");
		request.addParameter("time", "03:04:05");
		// A parameter repeated under one name fills an array or list element by element, so ids 1
		// and 2 become int[]{1, 2}. times carries a single value to produce a one-element Vector.
		request.addParameter("ids", "1", "2");
		request.addParameter("codes", "3", "4");
		request.addParameter("days", "2020-01-02", "2021-02-03");
		request.addParameter("sizes", "3", "4");
		request.addParameter("times", "10:00:00");
		request.addParameter("tags", "a", "b");
		return request;
	}

	private static void assertFilled(Form form){
		assertEquals(7, form.id);
		assertEquals(Float.valueOf(1.5f), form.weight);
		assertEquals(2.25, form.price, 0);
		assertEquals(9000000000L, form.size);
		assertEquals("张三", form.name);
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), form.at);
		assertEquals(Date.valueOf("2020-01-02"), form.day);
		assertEquals(Time.valueOf("03:04:05"), form.time);
		assertArrayEquals(new int[]{1, 2}, form.ids);
		assertArrayEquals(new Integer[]{3, 4}, form.codes);
		assertArrayEquals(new Date[]{Date.valueOf("2020-01-02"), Date.valueOf("2021-02-03")}, form.days);
		assertEquals(Arrays.asList(3L, 4L), form.sizes);
		assertEquals(new Vector<Time>(Arrays.asList(Time.valueOf("10:00:00"))), form.times);
		assertEquals(Arrays.asList("a", "b"), form.tags);
	}

	@Test
	public void baseDTOFillsEverySetterFromItsParameter(){
		Form form = new Form();
		form.initFromRequest(fullRequest());
		assertFilled(form);
	}

	@Test
	public void dtoUtilFillsABeanOrCreatesIt(){
		assertFilled((Form) DTOUtil.initFromRequest(fullRequest(), new Form()));
		// Given a class, DTOUtil must create the Form itself, which relies on Form's implicit
		// no-argument constructor.
		assertFilled((Form) DTOUtil.initFromRequest(fullRequest(), Form.class));
	}

	@Test
	public void absentBlankOrBadValuesLeaveFieldsAsTheyWere(){
		MockHttpServletRequest request = new MockHttpServletRequest();
		// x cannot be parsed as an int, a lone space counts as blank, and name is absent
		// altogether.
		request.addParameter("id", "x");
		request.addParameter("ids", " ");
		Form dto = new Form();
		Form bean = new Form();
		for(Form form : new Form[]{dto, bean}){
			// Preset values that must survive the fill unchanged.
			form.id = 5;
			form.ids = new int[]{9};
			form.name = "keep";
		}
		dto.initFromRequest(request);
		// Only the DTOUtil call is captured, so the printed lines come from it alone. The finally
		// block restores System.err even if that call throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try{
			DTOUtil.initFromRequest(request, bean);
		}finally{
			System.setErr(err);
		}
		for(Form form : new Form[]{dto, bean}){
			assertEquals(5, form.id);
			assertArrayEquals(new int[]{9}, form.ids);
			assertEquals("keep", form.name);
		}
		String lines = printed.toString();
		// The messages name the setter and raw value for a parse failure, and the field name for a
		// blank or absent parameter.
		assertTrue(lines, lines.contains("method is:setId fieldValue:x"));
		assertTrue(lines, lines.contains("fieldName:ids"));
		assertTrue(lines, lines.contains("fieldName:name"));
	}
}
