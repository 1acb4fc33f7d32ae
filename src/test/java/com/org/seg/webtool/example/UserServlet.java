/*
 * Runs the example as a single servlet. Each POST builds a UserDTO from the request parameters and
 * runs the insert, update or delete named by the action parameter. It answers with the DAO's
 * return value followed by every users row as plain text. The one connection given to the
 * constructor is shared by all requests. main opens a named in-memory H2 database in Oracle mode,
 * creates the table, and serves the servlet at /users on port 8080 through Jetty until the server
 * stops.
 */
package com.org.seg.webtool.example;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The example web app: POST /users with action=insert|update|delete and the user's fields.
 */
public class UserServlet extends HttpServlet {
	public static final String CREATE_TABLE = "create table users(id int primary key, name varchar(50), birthday date)";
	private final Connection con;
	private final UserDao dao = new UserDao();
	public UserServlet(Connection con){
		this.con = con;
	}
	/**
	 * synchronized makes requests run one at a time, because they all use the one shared
	 * connection.
	 */
	protected synchronized void doPost(HttpServletRequest request,HttpServletResponse response) throws IOException{
		UserDTO user = new UserDTO();
		user.initFromRequest(request);
		String action = request.getParameter("action");
		int ret;
		if("insert".equals(action)){
			ret = dao.insert(con, user);
		}else if("update".equals(action)){
			ret = dao.update(con, user);
		}else if("delete".equals(action)){
			ret = dao.delete(con, user);
		}else{
			// A missing or unknown action gets status 400, and no DAO call is made.
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "action: insert, update or delete");
			return;
		}
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println(ret);
		try(Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select id,name,birthday from users order by id")){
			while(rs.next()){
				out.println(rs.getInt(1) + "," + rs.getString(2) + "," + rs.getDate(3));
			}
		}catch(SQLException e){
			// SQL errors while listing rows are rethrown as IOException, which doPost declares.
			throw new IOException(e);
		}
	}
	public static void main(String[] args) throws Exception{
		// A named in-memory database lasts while a connection to it stays open, and main keeps
		// this one open for the life of the server.
		Connection con = DriverManager.getConnection("jdbc:h2:mem:users;MODE=Oracle");
		try(Statement st = con.createStatement()){
			st.execute(CREATE_TABLE);
		}
		Server server = new Server(8080);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new UserServlet(con)), "/users");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
