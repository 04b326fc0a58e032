// Stand-in for the params of an outside multipart upload client; a small working replacement.
package com.upload.http.core;

import java.io.File;

public class UploadParams extends com.lidroid.xutils.http.RequestParams {

	public void put(String key, String value) {
		addBodyParameter(key, value);
	}

	public void putFile(String key, File file) {
		addBodyParameter(key, file);
	}
}
