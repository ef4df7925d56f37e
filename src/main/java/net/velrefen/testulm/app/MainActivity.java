/*
 * Runs a swipeable quiz: the activity opens the question database into a static helper, then a
 * pager builds one fragment per page. Each fragment draws a random question number when it is
 * constructed and loads that question and its answers from the helper. It fills up to five radio
 * buttons from the answer list. Picking one fetches the stored solution and shows an ok or fail
 * image by comparing text. A report button composes an email with the question number, text and
 * answers.
 */
package net.velrefen.testulm.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends ActionBarActivity {

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	SectionsPagerAdapter mSectionsPagerAdapter;
	
	/**
	 * Shared with PlaceholderFragment, whose constructor reads it. It must be assigned in onCreate
	 * before any fragment is built, super.onCreate's restore included, or the fragment's query
	 * and answer stay null.
	 */
	public static MySQLiteHelper db = null;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		db = new MySQLiteHelper(this);
		 
	    // A failed database creation only prints the stack trace; the helper stays assigned and
	    // setup continues.
	    try {
	    	db.createDataBase();
	    } catch (IOException e) {
			e.printStackTrace();
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Create the adapter that will return a fragment for each page.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter asks getItem only for pages whose fragment is not already held by
		// the fragment manager, so fragments are built lazily as the user swipes.
		mViewPager.setAdapter(mSectionsPagerAdapter); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here; the settings item shows the about dialog.
		boolean result = false;
		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:
			showAbout();
			result = true;
			break;
		}
		// super is consulted only when the item was not handled here, i.e. for any id other than
		// action_settings.
		return result || super.onOptionsItemSelected(item);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showAbout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View messageView = inflater.inflate(R.layout.about, null, false);

		TextView tv = (TextView) messageView.findViewById(R.id.about_credits);
		// Reapplying the default color as a single int replaces any state-dependent color list, so
		// the credits text keeps one color in every state.
		int defaultColor = tv.getTextColors().getDefaultColor();
		tv.setTextColor(defaultColor);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.app_name);
		builder.setView(messageView);
		builder.create();
		builder.show();
	}

	
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a PlaceholderFragment (defined as a static inner class
			// below).
			return PlaceholderFragment.newInstance(position + 1);
		}
		
		@Override
		public int getCount() {
			// The pager offers 1469 pages, but a page's position does not choose its question;
			// each fragment draws its own number.
			return 1469;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page has a title.
			return null;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    super.destroyItem(container, position, object);
		}
			
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		ArrayList <String> answer =  null;
		/**
		 * nextInt(1469) yields 0 to 1468, so nQuestion runs from 1 to 1469; a draw of 0 gives
		 * question 1. The initializer runs before the constructor body, so the lookups there see
		 * the drawn number, and a fragment the framework recreates draws a new one.
		 */
		int nQuestion = new Random().nextInt(1469) + 1;
		String query;

		public PlaceholderFragment() {
			if (db != null)
			{
				query = db.getQuestion(nQuestion);
				answer = db.getAnswersFromQuestion(nQuestion);
			}
		}

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			
			TextView question = (TextView) rootView.findViewById(R.id.question);
			final RadioButton answer1 = (RadioButton) rootView.findViewById(R.id.answer1);
			final RadioButton answer2 = (RadioButton) rootView.findViewById(R.id.answer2);
			final RadioButton answer3 = (RadioButton) rootView.findViewById(R.id.answer3);
			final RadioButton answer4 = (RadioButton) rootView.findViewById(R.id.answer4);
			final RadioButton answer5 = (RadioButton) rootView.findViewById(R.id.answer5);
			final ImageView imgResult = (ImageView) rootView.findViewById(R.id.imgResult);
			Button report = (Button) rootView.findViewById(R.id.btnReport);
			RadioGroup  radioGR = (RadioGroup) rootView.findViewById(R.id.answers);
			
			// With no question loaded, the question view keeps the text from the layout.
			if (query != null)
				question.setText(query);
			
			// At most five answers are shown; entries from index 5 on match no case and are
			// skipped. Buttons without an answer keep the visibility set in the layout.
			for (int i = 0; i < answer.size(); i++)
			{
				switch(i)
				{
					case 0:
						answer1.setText(answer.get(i));
						answer1.setVisibility(View.VISIBLE);
						break;
					case 1:
						answer2.setText(answer.get(i));
						answer2.setVisibility(View.VISIBLE);
						break;
					case 2:
						answer3.setText(answer.get(i));
						answer3.setVisibility(View.VISIBLE);
						break;
					case 3:
						answer4.setText(answer.get(i));
						answer4.setVisibility(View.VISIBLE);
						break;
					case 4:
						answer5.setText(answer.get(i));
						answer5.setVisibility(View.VISIBLE);
						break;
				}
			}
						
			
			radioGR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The solution is queried again on each selection change, and the chosen
					// button's displayed text is compared with it; a checkedId matching no answer
					// button, such as -1 after the group is cleared, leaves the image unchanged.
					String sol = db.getSolutionFromQuestion(nQuestion);
					
					switch (checkedId)
					{
						case R.id.answer1:
							if (answer1.getText().equals(sol))
								imgResult.setImageResource(R.drawable.ok);
							else
								imgResult.setImageResource(R.drawable.fail);
							break;
						case R.id.answer2:
							if (answer2.getText().equals(sol))
								imgResult.setImageResource(R.drawable.ok);
							else
								imgResult.setImageResource(R.drawable.fail);
							break;
						case R.id.answer3:
							if (answer3.getText().equals(sol))
								imgResult.setImageResource(R.drawable.ok);
							else
								imgResult.setImageResource(R.drawable.fail);
							break;
						case R.id.answer4:
							if (answer4.getText().equals(sol))
								imgResult.setImageResource(R.drawable.ok);
							else
								imgResult.setImageResource(R.drawable.fail);
							break;
						case R.id.answer5:
							if (answer5.getText().equals(sol))
								imgResult.setImageResource(R.drawable.ok);
							else
								imgResult.setImageResource(R.drawable.fail);
							break;
					}
				}
			});
			
			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the number, question and answers this fragment loaded at construction,
					// so the report names the question shown on screen.
					sendEmail(nQuestion, query, answer);	
				}
			});
			
			return rootView;
		}		

		protected void sendEmail(int idquestion, String query, ArrayList <String> answer) {
			String[] TO = { this.getString(R.string.mailto) };
			Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getString(R.string.mailsubject));
	    	// The body is the mailbody string, a space and the question number, a blank line, the
	    	// question, a blank line, then the answers in ArrayList.toString form, e.g. "[a, b,
	    	// c]".
	    	emailIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.mailbody) + " " + idquestion + 
	    						 "\n\n" + query + "\n\n" + answer.toString());

			try {
				// The chooser lets the user pick a mail app; if none can handle the intent, the
				// exception is caught and the tap has no visible effect.
				startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));
			} catch (ActivityNotFoundException ex) {
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}
	}

}
