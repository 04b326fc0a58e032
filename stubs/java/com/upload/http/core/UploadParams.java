// Stand-in for the params of an outside multipart upload client; a small working replacement.
package com.upload.http.core;

import java.io.File;

public class UploadParams extends com.a.a.d.d {

	public void put(String key, String value) {
		a(key, value);
	}

	public void putFile(String key, File file) {
		a(key, file);
	}
}
