/*
 * Plain record, saved and loaded through Persister, of when the rate and invite prompts were last
 * shown, when the first visit happened and how the user last answered each prompt. Two static
 * helpers update one prompt's answer flags and timestamp in a load, modify and persist cycle.
 * DialogPrompter reads the record to decide what to show.
 */
package co.quaretro.nearbox.dialog;

import android.content.Context;

import co.quaretro.nearbox.persistance.Persister;

/**
 * Info class controlling invite friends and rate the app dialogs
 */
public class DialogPromptsInfo {
	
	/**
	 * Millisecond timestamps. 0 means never shown, and the time checks treat it as long past.
	 */
	private long lastInvitePrompt;
	
	private long lastRatePrompt;
	
	/**
	 * A prompt's three flags are overwritten together on every save, so the last answer wins; a
	 * later answer of later clears an earlier yes.
	 */
	private boolean wasRatePositive;
	
	private boolean wasRateNegative;
	
	private boolean wasRatePostponed;
	
	/**
	 * Set when DialogPrompter first creates the record; it stays 0 if one of the helpers below
	 * created the record instead.
	 */
	private long firstVisitTime;
	
	private boolean wasInvitePositive;
	
	private boolean wasInviteNegative;
	
	private boolean wasInvitePostponed;
	
	public long getLastInvitePrompt() {
		return lastInvitePrompt;
	}
	
	public void setLastInvitePrompt(long lastInvitePrompt) {
		this.lastInvitePrompt = lastInvitePrompt;
	}
	
	public long getLastRatePrompt() {
		return lastRatePrompt;
	}
	
	public void setLastRatePrompt(long lastRatePrompt) {
		this.lastRatePrompt = lastRatePrompt;
	}
	
	public long getFirstVisitTime() {
		return firstVisitTime;
	}
	
	public void setFirstVisitTime(long firstVisitTime) {
		this.firstVisitTime = firstVisitTime;
	}
	
	public boolean wasRatePositive() {
		return wasRatePositive;
	}
	
	public void setWasRatePositive(boolean wasRatePositive) {
		this.wasRatePositive = wasRatePositive;
	}
	
	public boolean wasRateNegative() {
		return wasRateNegative;
	}
	
	public void setWasRateNegative(boolean wasRateNegative) {
		this.wasRateNegative = wasRateNegative;
	}
	
	public boolean wasRatePostponed() {
		return wasRatePostponed;
	}
	
	public void setWasRatePostponed(boolean wasRatePostponed) {
		this.wasRatePostponed = wasRatePostponed;
	}
	
	public boolean wasInvitePositive() {
		return wasInvitePositive;
	}
	
	public void setWasInvitePositive(boolean wasInvitePositive) {
		this.wasInvitePositive = wasInvitePositive;
	}
	
	public boolean wasInviteNegative() {
		return wasInviteNegative;
	}
	
	public void setWasInviteNegative(boolean wasInviteNegative) {
		this.wasInviteNegative = wasInviteNegative;
	}
	
	public boolean wasInvitePostponed() {
		return wasInvitePostponed;
	}
	
	public void setWasInvitePostponed(boolean wasInvitePostponed) {
		this.wasInvitePostponed = wasInvitePostponed;
	}
	
	@Override
	public String toString() {
		return "DialogPromptsInfo [lastInvitePrompt=" + lastInvitePrompt + ", " +
				"lastRatePrompt=" + lastRatePrompt + ", wasRatePositive=" + wasRatePositive + ", " +
				"wasRateNegative=" + wasRateNegative + ", wasRatePostponed=" + wasRatePostponed + ", " +
				"firstVisitTime=" + firstVisitTime + ", wasInvitePositive=" + wasInvitePositive + ", " +
				"wasInviteNegative=" + wasInviteNegative + ", wasInvitePostponed=" + wasInvitePostponed + "]";
	}

	/**
	 * Loads the stored record, or a fresh one if none exists, sets the rate answer flags, stamps
	 * lastRatePrompt with the current time and saves it. Invite fields and firstVisitTime pass
	 * through unchanged.
	 */
	public static void persistsRateAppInfo(Context context, boolean ratePositive, boolean rateNegative, boolean ratePostponed){
		DialogPromptsInfo info = Persister.getInstance(context).load(DialogPromptsInfo.class, new DialogPromptsInfo());
		info.wasRatePositive = ratePositive;
		info.wasRateNegative = rateNegative;
		info.wasRatePostponed = ratePostponed;
		info.setLastRatePrompt(System.currentTimeMillis());
		Persister.getInstance(context).persist(info);
	}
	
	/**
	 * Same cycle for the invite prompt. lastInvitePrompt is stamped on every call, so both showing
	 * and answering the dialog restart the one-day gap between prompts.
	 */
	public static void persistsInviteFriendsInfo(Context context, boolean invitePositive, boolean inviteNegative, boolean invitePostponed){
		DialogPromptsInfo info = Persister.getInstance(context).load(DialogPromptsInfo.class, new DialogPromptsInfo());
		info.wasInvitePositive = invitePositive;
		info.wasInviteNegative = inviteNegative;
		info.wasInvitePostponed = invitePostponed;
		info.setLastInvitePrompt(System.currentTimeMillis());
		Persister.getInstance(context).persist(info);
	}
}
