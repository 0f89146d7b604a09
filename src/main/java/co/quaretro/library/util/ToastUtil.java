package co.quaretro.library.util;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Scanner;

public class ToastUtil {

	private static long MAXIMAL_NUMBER_OF_TOASTS_IN_A_ROW = 3;
	private static long MINIMAL_TIME_BETWEEN_TOASTS_IN_A_ROW = 2000;
	private static final Queue<Long> displayedTimes = new LinkedList<Long>();

	public static void display(Context context, String message) {
		// HTML is rendered to plain text first, then escaped unicode sequences are decoded.
		String finalMessage = Html.fromHtml(message).toString();
		finalMessage = decodeUpTo100Unicodes(finalMessage);
		if (checkDisplayTime()) {
			Toast toast = Toast.makeText(context, finalMessage,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
					0,
					DensityHelper.getPixels(context, 120));
			toast.show();
		}
	}

	public static void display(Context context, int messageResId) {
		display(context, context.getString(messageResId));
	}

	/**
	 * Keeps the last three attempt times. A toast is refused when the attempt three back was
	 * within 2000 ms. Refused attempts are still recorded, so steady spamming keeps suppressing.
	 */
	private static boolean checkDisplayTime() {
		boolean result = true;

		Long time = null;
		if (displayedTimes.size() >= MAXIMAL_NUMBER_OF_TOASTS_IN_A_ROW) {
			time = displayedTimes.poll();
		}
		displayedTimes.offer(System.currentTimeMillis());

		if (time != null
				&& System.currentTimeMillis() - time <= MINIMAL_TIME_BETWEEN_TOASTS_IN_A_ROW) {
			result = false;
		}

		return result;
	}

	/**
	 * Replaces up to 100 escaped unicode sequences (backslash, 'u', four hex digits)
	 * with the characters they stand for.
	 */
	public static String decodeUpTo100Unicodes(String message) {
		int maximum = 100;
		try {
			int i = 0;
			// Capped at 100 rounds; each round replaces every copy of the found sequence.
			while (i < maximum) {
				String unicodePattern = "\\\\{1}u[0-9a-fA-F]{4}";

				// find the next escape sequence; none left ends the loop
				String originalUnicodeString = new Scanner(message)
						.findWithinHorizon(unicodePattern, 0);

				// get only the four hex digits
				String onlyUnicode = originalUnicodeString.substring(2, 6);

				// parse hex to number
				int number = Integer.valueOf(onlyUnicode, 16);

				// get character from this number
				char character = (char) number;

				// get string
				String resultString = Character.toString(character);

				// replace the escape sequence with this string in our message
				message = message.replace(originalUnicodeString, resultString);
				i++;
			}
		} catch (Exception e) {

		}
		return message;
	}

}
