// Stand-in for an outside utility library (com.firexun.gstg.yzhUtils): one file part of a
// multipart upload. data, when not null, is sent instead of the file's bytes.
package com.firexun.gstg.yzhUtils;

import java.io.File;

public class FormFile {
	private final String filename;
	private final File file;
	private final String parameterName;
	private final String contentType;
	private final byte[] data;

	public FormFile(String filename, File file, String parameterName, String contentType, byte[] data) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
		this.data = data;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getData() {
		return data;
	}
}
