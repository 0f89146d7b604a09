package co.quaretro.library.util;

public class TimeUtil {

	/**
	 * Get current time in seconds
	 */
	public static long timeSeconds() {
		// Integer division truncates, e.g. 1999 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Convert seconds to milliseconds
	 */
	public static long makeMillis(long timeInSecs) {
		return timeInSecs * 1000;
	}

}
