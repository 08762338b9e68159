/*
 * Base description of an upload: subclasses give the path and the form fields, and this class
 * holds the sid and either one named file or a list of files. Its URL is the base followed by the
 * path. WrmMultipartRequest reads all of these once, when it is built.
 */
package yolu.weirenmai.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WrmMultipartRequestInfo {
	private static final String BASE_URL = System.getProperty("wrm.upload.base", "http://api.example/wrm-server");

	private String sid;// 请求时候唯一标示客户端ID
	private String fileName;
	private File file;
	/**
	 * The single-file constructor keeps this empty list, so no list parts are sent. The list
	 * constructor replaces it and leaves file and fileName null.
	 */
	private List<File> fileList = new ArrayList<File>();

	public WrmMultipartRequestInfo(String sid, String fileName, File file) {// 单个文件
		this.sid = sid;
		this.fileName = fileName;
		this.file = file;
	}

	public WrmMultipartRequestInfo(String sid, List<File> fileList) {
		this.sid = sid;
		this.fileList = fileList;
	}

	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(BASE_URL);
		url.append(getPath());
		return url.toString();
	}

	public abstract String getPath();

	public String getSid() {
		return sid;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public List<File> getFileList() {
		return fileList;
	}

	public List<String> getFileNames() {
		// Returns a new empty list on every call, since the capacity of 9 adds no entries.
		// Subclasses that send a file list have to return one name per file.
		return new ArrayList<String>(9);
	}

	public abstract Map<String, String> getPostParamsMap();
}
