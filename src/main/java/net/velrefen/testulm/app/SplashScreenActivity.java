/*
 * Shows the splash layout for two seconds, then a Timer task starts MainActivity and finishes the
 * splash.
 */
package net.velrefen.testulm.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {

	private long splashDelay = 2000; //2 sec
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysplashscreen);

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent mainIntent = new Intent().setClass(
						SplashScreenActivity.this, MainActivity.class);
				startActivity(mainIntent);
				finish();
			}
		};
		
		timer = new Timer();
		timer.schedule(task, splashDelay);
	}

	@Override
	protected void onDestroy() {
		// Back during the delay, or any other end of the splash, drops the pending start.
		timer.cancel();
		super.onDestroy();
	}
}
