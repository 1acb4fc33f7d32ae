/*
 * Checks an Oracle DAO round trip on the example users table when the DTO also carries a row-id
 * value. Insert, update and delete must each affect exactly one row. H2 runs in Oracle
 * compatibility mode. After the update, the name and birthday are read back; after the delete, the
 * table must be empty.
 */
package com.org.seg.webtool.dao.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.org.seg.webtool.example.UserDTO;
import com.org.seg.webtool.example.UserDao;
import com.org.seg.webtool.example.UserServlet;

public class OracleDaoTest {
	@Test
	public void rowIdIsNeverAWrittenColumn() throws Exception{
		try(Connection con = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle"); Statement st = con.createStatement()){
			st.execute(UserServlet.CREATE_TABLE);
			UserDao dao = new UserDao();
			UserDTO user = new UserDTO();
			user.setRowId("AAAR3sAAEAAAACXAAA");
			user.setId(1);
			user.setName("a");
			assertEquals(1, dao.insert(con, user));
			user.setName("b");
			user.setBirthday(Date.valueOf("2000-01-02"));
			// The row is identified through the key field id, so the update changes the row
			// inserted just above.
			assertEquals(1, dao.update(con, user));
			try(ResultSet rs = st.executeQuery("select name,birthday from users where id=1")){
				assertTrue(rs.next());
				assertEquals("b", rs.getString(1));
				assertEquals(Date.valueOf("2000-01-02"), rs.getDate(2));
			}
			assertEquals(1, dao.delete(con, user));
			try(ResultSet rs = st.executeQuery("select * from users")){
				assertFalse(rs.next());
			}
		}
	}
}
