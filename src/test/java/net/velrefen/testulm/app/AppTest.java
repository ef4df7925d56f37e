/*
 * Robolectric tests that drive the app through its screens: the launcher splash, the first page of
 * MainActivity's pager, restoring pages after process death, checking an answer, mailing a report
 * and the About menu. They read MainActivity's static db helper and the page fragment's nQuestion,
 * answer and query fields. The asserted texts expect the bundled data to hold "Question N" and
 * "Answer N A", "Answer N B" and so on.
 */
package net.velrefen.testulm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Index i is the button for the i-th answer, with at most five. Buttons past the answer count
	 * are expected to be GONE.
	 */
	private static final int[] BUTTONS = { R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5 };

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherSplashStartsMainAfterDelayAndFinishes() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<SplashScreenActivity> splash = Robolectric
				.buildActivity(SplashScreenActivity.class, launch).setup();
		// setup starts nothing by itself, so the switch to MainActivity must come from a delay.
		assertNull(shadowOf(app).peekNextStartedActivity());
		Intent started = null;
		// Polls up to 50 times at 100 ms, about five seconds of real time. If nothing starts,
		// started stays null and the next assertion throws.
		for (int i = 0; i < 50 && started == null; i++) {
			Thread.sleep(100);
			started = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	/** Starts MainActivity and returns the pager's first page. */
	private MainActivity.PlaceholderFragment firstPage() {
		return firstPage(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private MainActivity.PlaceholderFragment firstPage(MainActivity main) {
		// Idling the main looper lets the pager commit its fragment transactions before the
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the container id plus ":"
		// plus the item id; position 0 is the first page.
		return (MainActivity.PlaceholderFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
	}

	@Test
	public void pageShowsItsQuestionAndAnswers() {
		MainActivity.PlaceholderFragment page = firstPage();
		View view = page.getView();
		assertEquals("Question " + page.nQuestion, ((TextView) view.findViewById(R.id.question)).getText().toString());
		ArrayList<String> answers = page.answer;
		// At least two answers are needed so the checking test can pick a wrong one.
		assertTrue(answers.size() >= 2);
		for (int i = 0; i < BUTTONS.length; i++) {
			RadioButton button = (RadioButton) view.findViewById(BUTTONS[i]);
			assertEquals(i < answers.size() ? View.VISIBLE : View.GONE, button.getVisibility());
			if (i < answers.size())
				assertEquals("Answer " + page.nQuestion + " " + "ABCDE".charAt(i), button.getText().toString());
		}
	}

	@Test
	public void pagesComeBackAfterTheProcessWasKilled() {
		ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
		Bundle state = new Bundle();
		before.saveInstanceState(state);
		// With the static helper gone, the restored activity has to create it again before its
		// fragments load their data.
		MainActivity.db = null; // a new process starts without the helper
		MainActivity.PlaceholderFragment page = firstPage(Robolectric.buildActivity(MainActivity.class).setup(state).get());
		assertEquals(page.answer.get(0), ((TextView) page.getView().findViewById(R.id.answer1)).getText().toString());
	}

	@Test
	public void checkingAnAnswerShowsOkOrFail() {
		MainActivity.PlaceholderFragment page = firstPage();
		View view = page.getView();
		String solution = MainActivity.db.getSolutionFromQuestion(page.nQuestion);
		int right = page.answer.indexOf(solution);
		// Picks index 1 when the solution is first, otherwise index 0.
		int wrong = right == 0 ? 1 : 0;
		ImageView result = (ImageView) view.findViewById(R.id.imgResult);

		((RadioButton) view.findViewById(BUTTONS[wrong])).setChecked(true);
		// Checking a wrong answer shows the fail image; checking the right one afterwards replaces
		// it with the ok image.
		assertEquals(R.drawable.fail, shadowOf(result.getDrawable()).getCreatedFromResId());
		((RadioButton) view.findViewById(BUTTONS[right])).setChecked(true);
		assertEquals(R.drawable.ok, shadowOf(result.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void reportMailsTheQuestionOrDoesNothingWithoutAMailApp() {
		MainActivity.PlaceholderFragment page = firstPage();
		View report = page.getView().findViewById(R.id.btnReport);
		report.performClick();

		// The report click wraps the mail intent in a chooser.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(Arrays.asList(app.getString(R.string.mailto)),
				Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals(app.getString(R.string.mailsubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is mailbody, a space and the number, a blank line, the question text, a blank
		// line, then the answer list's toString, for example "[A, B]".
		assertEquals(app.getString(R.string.mailbody) + " " + page.nQuestion + "\n\n" + page.query + "\n\n"
				+ page.answer, mail.getStringExtra(Intent.EXTRA_TEXT));

		// Intents now have to resolve to an installed activity. The second click is expected to
		// start nothing and not throw.
		shadowOf(app).checkActivities(true);
		report.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void menuOpensAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The action_settings menu item opens the About dialog.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertNotNull(about.findViewById(R.id.about_credits));
	}
}
