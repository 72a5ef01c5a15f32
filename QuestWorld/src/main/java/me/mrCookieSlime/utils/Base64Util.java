package me.mrCookieSlime.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 of UTF-8 text, as the SQL rows store it. */
public class Base64Util {

	public static String getBase64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	// The MIME decoder skips the line breaks that MariaDB's TO_BASE64 writes.
	public static String getFromBase64(String text) {
		return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
