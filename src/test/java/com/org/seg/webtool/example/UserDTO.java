/*
 * Example row for table users. Its key is id, which is also listed as not editable. name and
 * birthday are the editable columns, and the row id is inherited from the Oracle base DTO.
 */
package com.org.seg.webtool.example;

import java.sql.Date;
import java.util.Arrays;
import java.util.List;

import com.org.seg.webtool.dto.oracle.OracleDataBaseDTO;

public class UserDTO extends OracleDataBaseDTO {
	private int id;
	private String name;
	private Date birthday;
	public String tagetTableName(){
		return "users";
	}
	public List<String> unEditFields(){
		return Arrays.asList("id");
	}
	public List<String> keyFields(){
		return Arrays.asList("id");
	}
	/**
	 * Returns a primitive, so an unset id reads as 0.
	 */
	public int getId(){
		return id;
	}
	public void setId(int id){
		this.id = id;
	}
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name = name;
	}
	public Date getBirthday(){
		return birthday;
	}
	public void setBirthday(Date birthday){
		this.birthday = birthday;
	}
}
