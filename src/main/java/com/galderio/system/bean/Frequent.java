/*
 * Holds two private String fields, VALUE and ISMANAGER, with no accessors.
 */
package com.galderio.system.bean;

public class Frequent
{
	private String VALUE;
	private String ISMANAGER; // 管理专用代码
	


}
