/*
 * Serializable report entry holding a title, an htmlUrl and a token string.
 */
package com.quadanix.model;

import java.io.Serializable;

/**
 * 车辆检查单
 *
 */
public class DriverTestReport implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String htmlUrl;
	public String token;
}
