/*
 * Decides on each call whether to show the rate dialog, the invite dialog or neither, using the
 * timestamps and answers stored in DialogPromptsInfo. Rate takes priority, and invite is tried
 * only if rate is not due. Each needs every session open, no earlier yes or never answer, its own
 * wait to have passed, and no prompt of either kind within the last day. The first call, with
 * nothing stored, only records the first visit time and shows nothing.
 */
package co.quaretro.nearbox.dialog;

import android.app.Activity;

import co.quaretro.nearbox.persistance.NoInstancePersistedException;
import co.quaretro.nearbox.persistance.Persister;
import co.quaretro.nearbox.session.UserSession;

/**
 * 
 * Shows invite friends or rate app dialog every X days
 *
 */
public class DialogPrompter {
	
	/**
	 * Two days in milliseconds.
	 */
	public static final long INVITE_DIALOG_TIME_TRESHOLD = 172800000L;
	
	/**
	 * One day in milliseconds; the rate prompt waits this long after the first visit.
	 */
	public static final long RATE_DIALOG_TIME_TRESHOLD = 86400000L;
	
	private static final long DAY = 86400000;
	
	public static final long DIALOGS_DIFFERENCE = DAY;
	
	/**
	 * Wait after a later answer before the same dialog may return.
	 */
	public static final long POSTPONE_TIME = DAY * 3;
	
	public static void showDialogIfNeeded(Activity context){
		try{
			DialogPromptsInfo info = Persister.getInstance(context).load(DialogPromptsInfo.class);
			
			if(UserSession.getInstance().areAllSessionsOpened(context)){
				if(shouldRateDialogBeDisplayed(info)){
					new RateAppDialog(context).showDialog();
				}else if(shouldInviteDialogBeDisplayed(info)){
					new InviteFriendsDialog(context).showDialog();
				}	
			}
		}catch(NoInstancePersistedException e){
			// Only this path sets firstVisitTime; afterwards the record exists, so later calls
			// take the branch above.
			DialogPromptsInfo initialInfo = new DialogPromptsInfo();
			initialInfo.setFirstVisitTime(System.currentTimeMillis());
			Persister.getInstance(context).persist(initialInfo);
		}
	}
	
	private static boolean shouldRateDialogBeDisplayed(DialogPromptsInfo info){		
		return !info.wasRateNegative() && !info.wasRatePositive() 
				&& isTimeToShowRate(info)
				&& isNoDialogShownTooRecently(info);
	}
	
	private static boolean shouldInviteDialogBeDisplayed(DialogPromptsInfo info){
		return !info.wasInviteNegative() && !info.wasInvitePositive()
				&& isTimeToShowInvite(info)
				&& isNoDialogShownTooRecently(info);
	}

	private static boolean isTimeToShowRate(DialogPromptsInfo info) {
		boolean result = true;
		if(!info.wasRatePostponed()){
			if(System.currentTimeMillis() > info.getFirstVisitTime() + RATE_DIALOG_TIME_TRESHOLD){}
			else {
				result = false;
			}
		}else{
			result = System.currentTimeMillis() > info.getLastRatePrompt() + POSTPONE_TIME;				
		}
		
		return result;
	}
	
	private static boolean isTimeToShowInvite(DialogPromptsInfo info) {
		boolean result = true;
		if(!info.wasInvitePostponed()){
			// Unless postponed, invite waits one DAY after the first visit; once postponed, it
			// waits POSTPONE_TIME after its last prompt.
			if(System.currentTimeMillis() > info.getFirstVisitTime() + DAY){}
			else {
				result = false;
			}
		}else{
			result = System.currentTimeMillis() > info.getLastInvitePrompt() + POSTPONE_TIME;				
		}
		
		return result;
	}

	private static boolean isNoDialogShownTooRecently(DialogPromptsInfo info) {
		long currentTime = System.currentTimeMillis();
		// Example: with the last rate prompt at time T, neither dialog shows until after T plus
		// 86400000 ms. Unset prompt times are 0, so they never block.
		return currentTime > (info.getLastInvitePrompt() + DIALOGS_DIFFERENCE) && currentTime > (info.getLastRatePrompt() + DIALOGS_DIFFERENCE);
	}
	
}
