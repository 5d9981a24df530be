/*
 * Builds the whole multipart body in memory and hands it to HttpUtil.send, so memory use grows
 * with the file size and failures come back as the same error texts as other requests.
 */
package com.obdaza.ecantonfair.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.UUID;

/**
 * File upload as multipart/form-data.
 */
public class FileUploadUtil {

	/**
	 * POSTs the file at filePath as form field "uploadfile", with the PHPSESSID cookie when sessionId is not empty.
	 *
	 * @return the response body, or the error text of {@link HttpUtil}
	 */
	public static String upLoadByCommonPost(String url, String filePath, String sessionId) {
		File file = new File(filePath);
		// Random boundary: "----" and 32 hex digits, unlikely to occur in the file's bytes.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		// Type guessed from the extension, e.g. "a.png" gives image/png; an unknown extension
		// falls back to image/jpeg.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		String head = "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: " + (type == null ? "image/jpeg" : type) + "\r\n\r\n";
		// The CRLF before the closing boundary belongs to the delimiter, not to the file's bytes.
		String tail = "\r\n--" + boundary + "--\r\n";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			body.write(head.getBytes("UTF-8"));
			// copy closes the file stream; a missing file throws FileNotFoundException already
			// when the stream is opened, which errorText maps to -103.
			HttpUtil.copy(new FileInputStream(file), body);
			body.write(tail.getBytes("UTF-8"));
		} catch (IOException e) {
			VLog.e("FileUploadUtil", filePath + " : " + e);
			return HttpUtil.errorText(e);
		}
		return HttpUtil.send(url, sessionId, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}
}
