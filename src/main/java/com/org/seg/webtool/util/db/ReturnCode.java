package com.org.seg.webtool.util.db;

/**
 * 系统操作返回码<br>
 */
public interface ReturnCode 
{
	/**
	 * 0  操作失败<br>
	 */
	public static final int FAIL = 0;
	/**
	 * 1  操作成功<br>
	 */
	public static final int SUCCESS = 1;
	/**
	 * -101  记录已存在<br>
	 */
	public static final int ERROR_RECORD_EXIST = -101;
	/**
	 * -102  记录不存在<br>
	 */
	public static final int ERROR_RECORD_NOT_EXIST = -102;
	/**
	 * -103 数据库操作异常<br>
	 */
	public static final int ERROR_DB_EXCEPTION = -103;
}
