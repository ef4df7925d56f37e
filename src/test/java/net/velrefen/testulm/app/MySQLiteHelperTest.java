/*
 * Tests MySQLiteHelper's lookups against the bundled copy, and against a file already in place
 * that createDataBase must leave untouched and read from.
 */
package net.velrefen.testulm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void unknownQuestionGivesNullAndNoAnswers() throws Exception {
		MySQLiteHelper db = new MySQLiteHelper(app);
		db.createDataBase();
		// Id 1470 is expected to be absent. The question is null and the answers come back as an
		// empty list, not null.
		assertNull(db.getQuestion(1470));
		assertTrue(db.getAnswersFromQuestion(1470).isEmpty());
	}

	@Test
	public void createDataBaseKeepsAnExistingCopyThatLookupsRead() throws Exception {
		// openOrCreateDatabase needs the parent folder to exist.
		app.getDatabasePath("questions.db").getParentFile().mkdirs();
		SQLiteDatabase own = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("questions.db"), null);
		own.execSQL("CREATE TABLE question (id INTEGER PRIMARY KEY, text TEXT)");
		own.execSQL("INSERT INTO question VALUES (?, ?)", new Object[] { 1, "Kept" });
		own.execSQL("CREATE TABLE answer (question INTEGER, text TEXT, solution INTEGER)");
		// Question 2's marked answer checks the question filter; Wrong before Right checks rowid
		// order.
		own.execSQL("INSERT INTO answer VALUES (1, 'Wrong', 0), (2, 'Other', 1), (1, 'Right', 1)");
		// Matching DB_VERSION keeps the helper from calling onCreate or onUpgrade on this file.
		own.setVersion(1);
		own.close();

		MySQLiteHelper db = new MySQLiteHelper(app);
		db.createDataBase();
		// Reading "Kept" shows the hand-made file was not replaced by the asset.
		assertEquals("Kept", db.getQuestion(1));
		assertEquals(Arrays.asList("Wrong", "Right"), db.getAnswersFromQuestion(1));
		assertEquals("Right", db.getSolutionFromQuestion(1));
	}
}
