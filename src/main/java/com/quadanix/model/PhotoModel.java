/*
 * Pairs an imagePath string with a FormFile; both stay null until set.
 */
package com.quadanix.model;

import com.quadanix.utils.photo.FormFile;

public class PhotoModel {
	
	public String imagePath;
	
	public FormFile formFile;

}
