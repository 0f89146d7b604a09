/*
 * Part of the replacement server for the tests and the start command (not the real API): a small
 * multipart/form-data parser for the message upload (Apache httpmime, BROWSER_COMPATIBLE mode).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the boundary from the content type and walks the body one delimiter at a time, keeping
 * each part's bytes under the name in its Content-Disposition. A later part with the same name
 * replaces an earlier one, parts without a name are dropped, and a break in the layout gives null.
 */
final class Multipart {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	/** One form field. */
	static final class Part {
		final byte[] content;

		Part(byte[] content) {
			this.content = content;
		}

		String text() {
			return new String(content, StandardCharsets.UTF_8);
		}
	}

	/** The parts by field name; null when the body is not well-formed multipart/form-data. */
	static Map<String, Part> parse(String contentType, byte[] body) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			return null;
		}
		Matcher boundaryMatcher = BOUNDARY.matcher(contentType);
		if (!boundaryMatcher.find()) {
			return null;
		}
		byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

		Map<String, Part> parts = new LinkedHashMap<>();
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			return null;
		}
		pos += delimiter.length;
		while (true) {
			if (startsWith(body, pos, "--")) {
				return parts;
			}
			if (!startsWith(body, pos, "\r\n")) {
				return null;
			}
			pos += 2;
			int headersEnd = indexOf(body, headerEnd, pos);
			if (headersEnd < 0) {
				return null;
			}
			String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
			int contentStart = headersEnd + headerEnd.length;
			int contentEnd = indexOf(body, nextDelimiter, contentStart);
			if (contentEnd < 0) {
				return null;
			}
			String disposition = null;
			for (String line : headers.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
					disposition = line.substring(colon + 1);
				}
			}
			if (disposition != null) {
				Matcher name = NAME.matcher(disposition);
				if (name.find()) {
					parts.put(name.group(1), new Part(Arrays.copyOfRange(body, contentStart, contentEnd)));
				}
			}
			pos = contentEnd + nextDelimiter.length;
		}
	}

	private static boolean startsWith(byte[] data, int from, String prefix) {
		if (from + prefix.length() > data.length) {
			return false;
		}
		for (int i = 0; i < prefix.length(); i++) {
			if (data[from + i] != prefix.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
