package co.quaretro.library.util;

public class Stripper {

	/**
	 * Strip all new lines.
	 */
	public static String stripNewLines(String someString) {
		// Only "\n" is removed; a "\r" from CRLF text stays.
		return someString.replace("\n", "");
	}

	/**
	 * Strip all extra whitespace and newlines Similar functionality to HTML
	 */
	public static String trimHTMLStyleWhiteSpace(String someString) {
		// Newlines become spaces, then runs of spaces collapse to one, e.g. "a\n  b" gives "a b".
		// Tabs are untouched.
		return someString.replace("\n", " ").replaceAll(" +", " ");
	}

}
