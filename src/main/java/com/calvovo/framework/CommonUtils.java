package com.calvovo.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CommonUtils {

	/**
	 * Reads the whole stream as UTF-8 text. A read error gives what was read before it.
	 */
	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
