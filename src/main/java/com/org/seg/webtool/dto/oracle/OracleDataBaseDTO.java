/*
 * Adds a row-id string to the database DTO base class, held by a plain getter and setter.
 */
package com.org.seg.webtool.dto.oracle;

import com.org.seg.webtool.dto.DataBaseDTO;

public abstract class OracleDataBaseDTO extends DataBaseDTO {
	private String rowId;
	public String getRowId(){
		return rowId;
	}
	public void setRowId(String rowId){
		this.rowId = rowId;
	}
}
