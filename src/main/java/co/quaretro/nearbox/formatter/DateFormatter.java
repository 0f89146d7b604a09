/*
 * Turns dates into relative "time ago" text in short or long wording, using plural resources from
 * App; beyond the last bucket it falls back to absolute yyyy-MM-dd. It also formats absolute time
 * and date strings, returning "" for null dates.
 */
package co.quaretro.nearbox.formatter;

import android.content.Context;

import co.quaretro.nearbox.App;
import co.quaretro.nearbox.core.R;

import com.seppius.i18n.plurals.PluralResources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	private static final long MINUTE = 1000*60;
	private static final long HOUR = MINUTE*60;
	private static final long DAY = HOUR*24;
	private static final long WEEK = DAY*7;
	/**
	 * Set to 35 days, so the weeks branch covers ages from 7 up to 34 days, that is 1 to 4 weeks,
	 * before absolute dates take over.
	 */
	private static final long MONTH = DAY*35;
	
	private static final long SECOND = 1000;


	private static final DateFormat HOURS_AND_MINUTES = new SimpleDateFormat("HH:mm");
	private static final DateFormat DATE_AND_TIME = new SimpleDateFormat("HH:mm  yyyy-MM-dd");
	private static final DateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");

	public static String formatHoursAndMinutes(Date date){
		return HOURS_AND_MINUTES.format(date);
	}

	public static String formatNiceShortDate(Context context, Date date, boolean shortFormat){
		// A date in the future gives a negative diff, which falls into the "few seconds ago"
		// branch. The date must be non-null here, unlike in formatDate.
		long diff = System.currentTimeMillis() - date.getTime();

		PluralResources res = App.getInstance().getPluralResources();

		if(shortFormat){
			if(diff < MINUTE){
				return context.getString(R.string.few_seconds_ago_short);
			}else if (diff < HOUR){
				// Integer division truncates. For example, 90 minutes is "1 hour" in the next
				// branch, and 59 seconds is the seconds text above. The int argument chooses the
				// plural form; the long argument fills the number.
				return res.getQuantityString(R.plurals.minutes_ago_short, (int)(diff / MINUTE), diff / MINUTE);
			}else if (diff < DAY){
				return res.getQuantityString(R.plurals.hours_ago_short, (int)(diff / HOUR), diff / HOUR);
			}else if (diff < WEEK){
				return res.getQuantityString(R.plurals.days_ago_short, (int)(diff / DAY), diff / DAY);
			}else if (diff < MONTH){
				return res.getQuantityString(R.plurals.weeks_ago_short, (int)(diff / WEEK), diff / WEEK);
			} else {
				// Anything 35 days or older falls back to the absolute yyyy-MM-dd text.
				return formatDate(date);
			}
		}else {
			if(diff < MINUTE){
				return context.getString(R.string.few_seconds_ago);
			}else if (diff < HOUR){
				return res.getQuantityString(R.plurals.minutes_ago, (int)(diff / MINUTE), diff / MINUTE);
			}else if (diff < DAY){
				return res.getQuantityString(R.plurals.hours_ago, (int)(diff / HOUR), diff / HOUR);
			}else if (diff < WEEK){
				return res.getQuantityString(R.plurals.days_ago, (int)(diff / DAY), diff / DAY);
			}else if (diff < MONTH){
				return res.getQuantityString(R.plurals.weeks_ago, (int)(diff / WEEK), diff / WEEK);
			} else {
				return formatDate(date);
			}
		}
	}

	public static String formatDateWithTime(Date date){
		return (date != null )?DATE_AND_TIME.format(date) : "" ;
	}

	public static String formatDate(Date date){
		return (date != null )?DATE.format(date) : "";
	}

}
