/*
 * A plain holder for one file to upload: the file, its file name, the request parameter it is sent
 * under and its content type, all set in the constructor and never changed.
 */
package com.quadanix.utils.photo;

import java.io.File;

/**
 * 待上传的文件
 */
public class FormFile {

	/** 文件名称 */
	private String filname;
	/** 上传的文件 */
	private File file;
	/** 请求参数名称 */
	private String parameterName;
	/** 内容类型 */
	private String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}
}
