/*
 * Table metadata BaseDao reads: target table, non-editable columns and key columns.
 */
package com.org.seg.webtool.dto;

import java.util.List;

public interface DataBaseINF {
	public String tagetTableName();
	public List<String> unEditFields();
	public List<String> keyFields();
}
