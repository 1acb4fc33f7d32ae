/*
 * Base for DTOs that bind request data and describe their table.
 */
package com.org.seg.webtool.dto;

public abstract class DataBaseDTO extends BaseDTO implements DataBaseINF {

}
