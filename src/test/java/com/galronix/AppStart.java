package com.galronix;

import android.app.Activity;

import com.galronix.gui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the server stand-in on this machine, then the app from its launcher
 * activity, as Android would open it; prints each screen it reaches. Optional steps, separated by
 * ';', act on the current screen: "type:ID:TEXT", "click:ID", "wait:MILLIS".
 * Run with: mvn -q test -Dtest=AppStart [-Dsteps="..."]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		AppDriver app = new AppDriver();
		app.startServer();
		try {
			Activity screen = app.launch(WelcomeActivity.class);
			show(screen);
			String steps = System.getProperty("steps", "");
			// An empty property yields "wait:3000;", which split turns into the single wait step,
			// since it drops trailing empty strings.
			for (String step : ("wait:3000;" + steps).split(";")) {
				String[] part = step.split(":", 3);
				if (part[0].equals("type")) {
					AppDriver.type(screen, part[1], part[2]);
					continue;
				}
				if (part[0].equals("click")) {
					AppDriver.click(screen, part[1]);
				}
				// A click, or any unknown step, waits 3000 ms for a new screen; once a screen
				// arrives, each further screen gets only 500 ms. Example: "wait:1000" waits 1 s.
				long wait = part[0].equals("wait") ? Long.parseLong(part[1]) : 3000;
				Activity next;
				while ((next = app.follow(wait)) != null) {
					screen = next;
					show(screen);
					wait = 500;
				}
				String dialog = AppDriver.dialogText();
				if (!dialog.isEmpty()) {
					System.out.println("[dialog]\n" + dialog);
				}
			}
		} finally {
			app.stop();
		}
	}

	private static void show(Activity screen) {
		System.out.println("[" + screen.getClass().getSimpleName() + "]\n" + AppDriver.screenText(screen));
	}
}
