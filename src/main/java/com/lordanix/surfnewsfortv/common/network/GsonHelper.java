/*
 * Turns an Apache HttpEntity response body into a Gson JsonReader. It unwraps gzip when
 * Content-Encoding is GZIP, and otherwise takes the charset from Content-Type. A caller wraps one
 * entity, calls one reader method, reads the JSON, then calls close, which shuts the reader and
 * streams and consumes the entity. The stream fields are shared state: each reader method
 * overwrites them, so close releases only the latest ones.
 */
package com.lordanix.surfnewsfortv.common.network;

import com.lordanix.surfnewsfortv.utils.LogUtils;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GsonHelper {
	private static final String TAG = GsonHelper.class.getSimpleName();

	private HttpEntity entity;
	private JsonReader reader;
	private InputStream in;
	private InputStream gin;

	public GsonHelper(HttpEntity entity) {
		this.entity = entity;
	}

	/**
	 * Releases the objects in the reverse order they were created. One try covers every step, so
	 * an IOException from one step skips the steps after it and is only printed.
	 */
	public void close() {
		try {
			if (reader != null) {
				reader.close();
			}
			if (gin != null) {
				gin.close();
			}
			if (in != null) {
				in.close();
			}
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gzip bodies are always decoded as GBK here, whatever Content-Type says. Plain bodies use the
	 * Content-Type charset or UTF-8. Returns null when the entity has no content stream.
	 */
	public JsonReader getReader() throws Exception {
		in = entity.getContent();
		if (in != null) {
			Header header = entity.getContentEncoding();
			if (header != null && header.getValue().equalsIgnoreCase("GZIP")) {
				gin = new GZIPInputStream(in);
				reader = new JsonReader(new InputStreamReader(gin, "gbk"));
			} else {
				String charset = "UTF-8";

				Header type = entity.getContentType();
				if (type != null) {
					String contentType = type.getValue();
					// For "text/html; charset=gbk" the second part " charset=gbk" splits on "="
					// into "gbk". An empty or missing value keeps UTF-8, and the first part
					// containing charset ends the search.
					String[] types = contentType.split(";");
					for (int i = 0; i < types.length; i++) {

						if (types[i].contains("charset")) {

							String[] charSet = types[i].split("=");
							if (charSet.length > 1 && charSet[1].length() > 0) {
								charset = charSet[1];
							}
							break;
						}
					}
				}
				reader = new JsonReader(new InputStreamReader(in, charset));
			}
		}
		return reader;
	}

	/**
	 * Unlike getReader, the Content-Type charset also applies to gzip bodies, so a gzip body
	 * declaring utf-8 is read as UTF-8, not GBK.
	 */
	public JsonReader getReaderPush() throws Exception {
		in = entity.getContent();
		if (in != null) {
			String charset = "UTF-8";

			Header type = entity.getContentType();
			if (type != null) {
				String contentType = type.getValue();
				String[] types = contentType.split(";");
				for (int i = 0; i < types.length; i++) {

					if (types[i].contains("charset")) {

						String[] charSet = types[i].split("=");
						if (charSet.length > 1 && charSet[1].length() > 0) {
							charset = charSet[1];
						}
						break;
					}
				}
			}

			Header header = entity.getContentEncoding();
			if (header != null && header.getValue().equalsIgnoreCase("GZIP")) {
				gin = new GZIPInputStream(in);
				reader = new JsonReader(new InputStreamReader(gin, charset));
			} else {
				reader = new JsonReader(new InputStreamReader(in, charset));
			}
		}
		return reader;
	}

	public JsonReader getTestReader() throws Exception {
		in = entity.getContent();

		Header header = entity.getContentEncoding();
		if (header != null && header.getValue().equalsIgnoreCase("GZIP")) {
			gin = new GZIPInputStream(in);
			reader = new JsonReader(new InputStreamReader(gin, "utf-8"));
		} else {
			String charset = "UTF-8";

			Header type = entity.getContentType();
			if (type != null) {
				String contentType = type.getValue();
				String[] types = contentType.split(";");
				for (int i = 0; i < types.length; i++) {

					if (types[i].contains("charset")) {

						String[] charSet = types[i].split("=");
						if (charSet.length > 1 && charSet[1].length() > 0) {
							charset = charSet[1];
						}
						break;
					}
				}
			}
			reader = new JsonReader(new InputStreamReader(in, charset));
		}

		return reader;
	}

	/**
	 * Only gzip bodies are read, decoded whole as GBK, and logged. Any other encoding leaves the
	 * stream unread and returns an empty string.
	 */
	public String test() throws Exception {
		String str = "";

		in = entity.getContent();

		Header header = entity.getContentEncoding();
		if (header != null && header.getValue().equalsIgnoreCase("GZIP")) {
			gin = new GZIPInputStream(in);
			str = IOUtils.toString(gin, "gbk");
			LogUtils.LOGI(TAG, str);
		}

		return str;
	}
}
