/*
 * Stream helpers used by GsonHelper. They offer null-tolerant closes that swallow IOException,
 * buffered copies between streams, readers and writers, and whole-stream decoding to a String.
 */
package com.lordanix.surfnewsfortv.common.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtils {

	public static void closeQuietly(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException ioe) {
				// ignore
			}
		}
	}

	public static void closeQuietly(OutputStream output) {
		if (output != null) {
			try {
				output.close();
			} catch (IOException ioe) {
				// ignore
			}
		}
	}

	public static void closeQuietly(Reader input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException ioe) {
				// ignore
			}
		}
	}

	public static void closeQuietly(Writer output) {
		if (output != null) {
			try {
				output.close();
			} catch (IOException ioe) {
				// ignore
			}
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1 and returns the number of bytes moved.
	 * Neither stream is closed.
	 */
	public static int copy(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[4096];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Same loop over chars, so the returned count is characters, not bytes.
	 */
	public static int copy(Reader input, Writer output) throws IOException {
		char[] buffer = new char[4096];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * With no charset given, InputStreamReader decodes using the platform default charset.
	 */
	public static void copy(InputStream input, Writer output)
			throws IOException {
		InputStreamReader in = new InputStreamReader(input);
		copy(in, output);
	}

	/**
	 * A null encoding falls back to the platform default instead of failing.
	 */
	public static void copy(InputStream input, Writer output, String encoding)
			throws IOException {
		if (encoding == null) {
			copy(input, output);
		} else {
			InputStreamReader in = new InputStreamReader(input, encoding);
			copy(in, output);
		}
	}

	/**
	 * Buffers the whole stream in memory and leaves it open. For example, toString(in, "gbk")
	 * decodes every byte as GBK.
	 */
	public static String toString(InputStream input, String encoding)
			throws IOException {
		StringWriter sw = new StringWriter();
		copy(input, sw, encoding);
		return sw.toString();
	}

}
