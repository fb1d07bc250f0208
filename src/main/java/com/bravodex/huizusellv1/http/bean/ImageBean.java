/*
 * Pairs a file type text with a Base64 text body for Java serialization. The fixed
 * serialVersionUID lets stored or sent copies still load after compatible edits to the class.
 */
package com.bravodex.huizusellv1.http.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String FileType;
	private String Base64String;
	public String getFileType() {
		return FileType;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public String getBase64String() {
		return Base64String;
	}
	public void setBase64String(String base64String) {
		Base64String = base64String;
	}
	
	
}
