/*
 * Robolectric tests of the rate-app and invite-friends prompts shown when home resumes.
 * promptAfter moves every persisted prompt time back by whole days plus one minute, resumes home
 * and returns the dialog that appeared, if any. answer checks the dialog's title and clicks one of
 * its buttons. The first test goes through the Later and Never answers for both prompts. The
 * second checks that Rate shows an error toast when nothing can open the store link, and starts a
 * VIEW intent for that link once a viewer is installed.
 */
package co.quaretro.nearbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import co.quaretro.nearbox.activity.HomeActivity;
import co.quaretro.nearbox.dialog.DialogPromptsInfo;
import co.quaretro.nearbox.persistance.Persister;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the rate-app and invite-friends prompts on their schedule. The app reads the real clock, so
 * the persisted prompt times are moved back instead.
 */
public class PromptsTest extends AppTestBase {

    private static final long DAY = 86_400_000L;

    @Test
    public void rateAndInvitePromptsComeOnTheirScheduleAndKeepTheAnswers() {
        long start = System.currentTimeMillis();
        ActivityController<HomeActivity> home = logIn(newEmail("pam.prompt"));
        long firstVisit = Persister.getInstance(home.get()).load(DialogPromptsInfo.class, null).getFirstVisitTime();
        // The first visit time is saved during login, so it must fall between the test start and
        // now.
        assertTrue(firstVisit >= start && firstVisit <= System.currentTimeMillis());
        assertNull(promptAfter(home, 0));

        answer(promptAfter(home, 1), R.string.please_rate_app_title, DialogInterface.BUTTON_NEUTRAL);
        // One minute after Later, the rate prompt must not come back.
        assertNull("Later postpones", promptAfter(home, 0));
        // Rate was postponed for three days: a day later the invite prompt comes.
        answer(promptAfter(home, 1), R.string.please_invite_friends_title, DialogInterface.BUTTON_NEUTRAL);
        assertNull("not both within a day", promptAfter(home, 0));
        // Three more days bring rate back. Never on it, then Never on invite, must leave no prompt
        // even ten days on.
        answer(promptAfter(home, 3), R.string.please_rate_app_title, DialogInterface.BUTTON_NEGATIVE);
        answer(promptAfter(home, 1), R.string.please_invite_friends_title, DialogInterface.BUTTON_NEGATIVE);
        assertNull("Never is kept for both", promptAfter(home, 10));
    }

    @Test
    public void rateOpensTheStoreWhenOneIsInstalledAndOtherwiseAsksAgainLater() {
        ActivityController<HomeActivity> home = logIn(newEmail("ray.rate"));
        answer(promptAfter(home, 1), R.string.please_rate_app_title, DialogInterface.BUTTON_POSITIVE);
        // Nothing handles the store link yet, so Rate shows the error toast, and two days later
        // the rate prompt comes again.
        assertEquals(home.get().getString(R.string.ups_something_went_wrong), ShadowToast.getTextOfLatestToast());
        answer(promptAfter(home, 1), R.string.please_invite_friends_title, DialogInterface.BUTTON_NEGATIVE);

        String store = "market://details?id=" + home.get().getPackageName();
        installViewerOf(store);
        // With a viewer installed for the link, the same button now starts a VIEW intent for it.
        answer(promptAfter(home, 2), R.string.please_rate_app_title, DialogInterface.BUTTON_POSITIVE);
        Intent opened = nextStarted(home.get());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(store, opened.getDataString());
        assertNull(promptAfter(home, 10));
    }

    /** Moves the persisted prompt times back by whole days, then resumes home: the prompt shown, or null. */
    private static AlertDialog promptAfter(ActivityController<HomeActivity> home, int days) {
        Persister persister = Persister.getInstance(home.get());
        DialogPromptsInfo info = persister.load(DialogPromptsInfo.class, null);
        // The extra minute keeps a time that lands exactly on a day boundary from counting as not
        // yet due; for example, 1 day gives 86,460,000 ms.
        long shift = days * DAY + 60_000;
        info.setFirstVisitTime(info.getFirstVisitTime() - shift);
        info.setLastRatePrompt(info.getLastRatePrompt() - shift);
        info.setLastInvitePrompt(info.getLastInvitePrompt() - shift);
        persister.persist(info);
        // A prompt is detected by identity: only a dialog other than the latest one before the
        // resume counts, so a dialog already shown is not returned again.
        Dialog before = ShadowDialog.getLatestDialog();
        home.pause().resume();
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : (AlertDialog) latest;
    }

    private static void answer(AlertDialog prompt, int title, int button) {
        // The title is compared with the string resource text, so the right prompt is confirmed
        // before its button is clicked.
        assertEquals(prompt.getContext().getString(title), shadowOf(prompt).getTitle().toString());
        prompt.getButton(button).performClick();
        idle();
    }
}
