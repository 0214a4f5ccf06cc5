/*
 * Runs MainActivity to a visible, settled state and prints its view tree as indented lines, one
 * per view, with each view's position.
 */
package com.zalvotor.sniperghost2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app: its launcher, MainActivity, under Robolectric as the Android host, and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		// visible() attaches the window, so the views are laid out before their positions are
		// printed.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Running the posted ad loads first means the tree shows the banners that are left in
		// place, not those added only for a moment.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + activity.getTitle());
		print(activity.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// Buttons are TextViews too, so the more-games button prints with its label in quotes.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Positions are relative to each view's parent, not to the screen.
		System.out.println(indent + view.getClass().getSimpleName() + text + " at " + view.getLeft() + "," + view.getTop());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
