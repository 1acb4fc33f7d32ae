/*
 * Tests BaseDao's generic insert, update and delete against a fresh in-memory H2 item table in
 * each test. A small DTO supplies the column values through its getters. Each test calls the DAO
 * on the shared connection, then checks the returned count and the table contents, read back in id
 * order as "id,name,price;" text. The cases cover an insert with a null price, an update by key
 * that writes nulls, a delete by key, the error code returned when the table is missing, and the
 * runtime exceptions thrown when a DTO offers no writable column or no key.
 */
package com.org.seg.webtool.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.org.seg.webtool.dto.DataBaseDTO;
import com.org.seg.webtool.util.db.ReturnCode;

public class BaseDaoTest {
	/**
	 * Item row DTO. It names table item, excludes id from edits, and spells its key field as
	 * upper-case ID.
	 */
	public static class ItemDTO extends DataBaseDTO {
		private Integer id;
		private String name;
		private Double price;
		public ItemDTO(Integer id, String name, Double price){
			this.id = id;
			this.name = name;
			this.price = price;
		}
		public String tagetTableName(){ return "item"; }
		public List<String> unEditFields(){ return Arrays.asList("id"); }
		public List<String> keyFields(){ return Arrays.asList("ID"); }
		public Integer getId(){ return id; }
		public String getName(){ return name; }
		public Double getPrice(){ return price; }
	}
	/**
	 * Empty subclass, so the tests exercise BaseDao's own insert, update and delete.
	 */
	public static class ItemDao extends BaseDao {}

	private final ItemDao dao = new ItemDao();
	private Connection con;

	@Before
	public void open() throws SQLException{
		// An unnamed in-memory H2 URL gives this connection a private database, so closing it in
		// close() discards the table between tests.
		con = DriverManager.getConnection("jdbc:h2:mem:");
		execute("create table item(id int primary key, name varchar(20), price double)");
	}

	@After
	public void close() throws SQLException{
		con.close();
	}

	private void execute(String sql) throws SQLException{
		try(Statement st = con.createStatement()){
			st.execute(sql);
		}
	}

	private String rows() throws SQLException{
		StringBuilder ret = new StringBuilder();
		try(Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select id,name,price from item order by id")){
			while(rs.next()){
				// getObject keeps a SQL NULL price as null, which prints as "null".
				ret.append(rs.getInt(1)).append(",").append(rs.getString(2)).append(",").append(rs.getObject(3)).append(";");
			}
		}
		return ret.toString();
	}

	@Test
	public void insertWritesTheGettersThatHaveAValue() throws SQLException{
		assertEquals(1, dao.insert(con, new ItemDTO(1, "a", null)));
		assertEquals("1,a,null;", rows());
	}

	@Test
	public void updateSetsEditableFieldsByKeyAndNullsToNull() throws SQLException{
		execute("insert into item values(1,'a',2.5),(2,'b',3.5)");
		// Changes id 1's name to c and writes its null price as NULL. Row 2 stays untouched, which
		// shows that only the keyed row is updated.
		assertEquals(1, dao.update(con, new ItemDTO(1, "c", null)));
		assertEquals("1,c,null;2,b,3.5;", rows());
	}

	@Test
	public void deleteRemovesTheRowOfTheKey() throws SQLException{
		execute("insert into item values(1,'a',2.5),(2,'b',3.5)");
		assertEquals(1, dao.delete(con, new ItemDTO(1, null, null)));
		assertEquals("2,b,3.5;", rows());
	}

	@Test
	public void sqlErrorGivesDbExceptionCode() throws SQLException{
		// With the table gone, every statement fails, and the DAO reports this as
		// ERROR_DB_EXCEPTION rather than throwing.
		execute("drop table item");
		ItemDTO item = new ItemDTO(1, "a", 2.5);
		assertEquals(ReturnCode.ERROR_DB_EXCEPTION, dao.insert(con, item));
		assertEquals(ReturnCode.ERROR_DB_EXCEPTION, dao.update(con, item));
		assertEquals(ReturnCode.ERROR_DB_EXCEPTION, dao.delete(con, item));
	}

	@Test
	public void noFieldOrNoKeyThrows(){
		ItemDTO noKey = new ItemDTO(1, "a", 2.5){
			public List<String> keyFields(){ return Collections.emptyList(); }
		};
		ItemDTO noEditable = new ItemDTO(1, "a", 2.5){
			public List<String> unEditFields(){ return Arrays.asList("id", "name", "price"); }
		};
		// An all-null item gives nothing to insert, noEditable leaves no column to set, and noKey
		// leaves nothing to identify the row.
		assertThrows(RuntimeException.class, () -> dao.insert(con, new ItemDTO(null, null, null)));
		assertThrows(RuntimeException.class, () -> dao.update(con, noEditable));
		assertThrows(RuntimeException.class, () -> dao.update(con, noKey));
		assertThrows(RuntimeException.class, () -> dao.delete(con, noKey));
	}
}
