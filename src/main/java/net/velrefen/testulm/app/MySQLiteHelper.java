/*
 * Copies the bundled SQLite file from the assets into the app's database path once, then answers
 * lookups by question id through SQLiteOpenHelper's readable database. createDataBase has to run
 * before the first lookup. If a lookup comes first, getReadableDatabase creates an empty file, and
 * because onCreate adds no tables the queries fail. That empty file also makes the later copy
 * skip, since it only checks that a file exists.
 */
package net.velrefen.testulm.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the question database that ships in assets/questions.db, copied into the app's
 * databases folder on the first start.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "questions.db";
	/**
	 * SQLiteOpenHelper compares this with the file's stored user version. At 1 against a copy
	 * already at 1, neither onCreate nor onUpgrade is called.
	 */
	private static final int DB_VERSION = 1;

	private final Context context;

	public MySQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Copies the bundled database into place unless a copy is already there.
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(DB_NAME);
		// An existing file is never overwritten, so changing the asset does not reach a device
		// that already holds a copy.
		if (dbFile.exists())
			return;
		// The databases folder may not exist yet before anything has opened a database.
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		try {
			OutputStream out = new FileOutputStream(dbFile);
			try {
				byte[] buffer = new byte[8192];
				int length;
				// Copies in 8 KB chunks until read reports the end of the stream with -1.
				while ((length = in.read(buffer)) > 0)
					out.write(buffer, 0, length);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Gives null when no question row has this id, for example id 1470 in the tests.
	 */
	public String getQuestion(int nQuestion) {
		return firstString("SELECT text FROM question WHERE id = ?", nQuestion);
	}

	public ArrayList<String> getAnswersFromQuestion(int nQuestion) {
		ArrayList<String> answers = new ArrayList<String>();
		// Ordering by rowid keeps answers in insertion order; rows (1,'Wrong'), (1,'Right') come
		// back as [Wrong, Right].
		Cursor cursor = query("SELECT text FROM answer WHERE question = ? ORDER BY rowid", nQuestion);
		try {
			while (cursor.moveToNext())
				answers.add(cursor.getString(0));
		} finally {
			cursor.close();
		}
		return answers;
	}

	public String getSolutionFromQuestion(int nQuestion) {
		// When no answer is marked as the solution this gives null; when several are, only the
		// first row SQLite returns is used.
		return firstString("SELECT text FROM answer WHERE question = ? AND solution = 1", nQuestion);
	}

	/**
	 * Returns the first column of the first row, or null for an empty result, and closes the
	 * cursor even if getString throws.
	 */
	private String firstString(String sql, int nQuestion) {
		Cursor cursor = query(sql, nQuestion);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private Cursor query(String sql, int nQuestion) {
		// The id is bound as a string argument rather than written into the SQL text.
		return getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(nQuestion) });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the bundled copy.
	}

	/**
	 * Empty, so raising DB_VERSION alone changes no tables or rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
