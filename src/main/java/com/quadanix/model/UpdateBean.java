/*
 * Extends BaseBean with items holding a single fileName string.
 */
package com.quadanix.model;

public class UpdateBean extends BaseBean {
	public UpdateModel items;
	
	public class UpdateModel {
		public String fileName;
	}
}
