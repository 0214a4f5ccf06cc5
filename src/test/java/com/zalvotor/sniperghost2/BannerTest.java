/*
 * Checks the banner manager through a full Robolectric launch of MainActivity by counting and
 * finding ad views among the children of the manager's parent layout. Ad loads answer through
 * posts to the main looper, so each test drains that queue with idle() before asserting.
 * LastRefreshTime is static and outlives each activity, so it is zeroed before every launch and
 * moved back by hand wherever a test needs a second network switch. That is how the 30-second
 * throttle, replay after show, pause and destroy are checked.
 */
package com.zalvotor.sniperghost2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private FrameLayout layout;

	@Before
	public void launch() {
		// Without this reset, a refresh from an earlier test would fall inside the 30-second
		// window and block this test's first switch.
		Banner2Manager.LastRefreshTime = 0;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Children of this layout are the only place where the tests look for banners.
		layout = activity.mBannerManager.mParentLayout;
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first child of the given type in child order, or null when there is none.
	 */
	private <T extends View> T banner(Class<T> type) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (type.isInstance(layout.getChildAt(i))) return type.cast(layout.getChildAt(i));
		}
		return null;
	}

	@Test
	public void launchShowsAdMobAndDropsInmobiOnceLoaded() {
		assertSame(activity, MainActivity.me);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((FrameLayout.LayoutParams) banner(AdView.class).getLayoutParams()).gravity);
		assertNull(banner(IMBanner.class));
	}

	@Test
	public void inmobiFirstKeepsBothAndSecondStartOnlyShows() {
		Banner2Manager manager = new Banner2Manager(activity, layout, new Handler());
		manager.startBanner(0, "admob-id", Gravity.TOP);
		idle();
		// Four children means a second manager adds its own views beside the launch's views and
		// does not remove them.
		assertEquals("the button, the launch's AdMob banner and both of these", 4, layout.getChildCount());
		manager.hideBanner();
		assertEquals(View.INVISIBLE, banner(IMBanner.class).getVisibility());
		// A start on a manager that is already running only makes its views visible again, so the
		// child count stays at 4.
		manager.startBanner(1, "admob-id", Gravity.TOP);
		assertEquals(View.VISIBLE, banner(IMBanner.class).getVisibility());
		assertEquals(4, layout.getChildCount());

		// Turning the flag off and then on drops one view, taking 4 children to 3, and leaves the
		// static InMobi flag false.
		manager.setMobclixFlag(false);
		manager.setMobclixFlag(true);
		assertEquals(3, layout.getChildCount());
		assertFalse(Banner2Manager.useInmobiInsteadOfMobclix);
	}

	@Test
	public void refreshSwitchesNetworkAtMostOnceIn30Seconds() {
		Banner2Manager manager = activity.mBannerManager;
		manager.refreshBanner(2, "admob-id");
		idle();
		assertNotNull(banner(IMBanner.class));

		// Within 30 seconds of the last switch this refresh is ignored, so the InMobi banner
		// stays.
		manager.refreshBanner(1, "admob-id");
		idle();
		assertNotNull(banner(IMBanner.class));

		// Moving the stamp back 31 000 ms puts the last switch outside the 30 000 ms window, so
		// the next refresh goes through.
		Banner2Manager.LastRefreshTime -= 31 * 1000;
		manager.refreshBanner(1, "admob-id");
		idle();
		assertNull(banner(IMBanner.class));
	}

	@Test
	public void refreshWhileHiddenIsReplayedByShow() {
		Banner2Manager manager = activity.mBannerManager;
		manager.hideBanner();
		assertEquals(View.INVISIBLE, banner(AdView.class).getVisibility());
		// A refresh while hidden adds no view; showBanner then replays it, so the InMobi banner
		// only appears after the show.
		manager.refreshBanner(2, "admob-id");
		assertNull(banner(IMBanner.class));

		manager.showBanner();
		assertEquals(View.VISIBLE, banner(AdView.class).getVisibility());
		assertNotNull(banner(IMBanner.class));
	}

	@Test
	public void lifecycleReachesAdMobView() {
		Banner2Manager manager = activity.mBannerManager;
		manager.resetBannerPosition(Gravity.TOP);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner(AdView.class).getLayoutParams()).gravity);

		manager.refreshBanner(2, "admob-id");
		controller.pause();
		// Zeroing the stamp here isolates the pause as the only reason the switch back to AdMob
		// does not finish.
		Banner2Manager.LastRefreshTime = 0;
		manager.refreshBanner(1, "admob-id");
		idle();
		assertNotNull("a paused banner does not load", banner(IMBanner.class));
		// The AdView answers a pending load on resume, and only then does the InMobi banner go.
		controller.resume();
		idle();
		assertNull(banner(IMBanner.class));

		controller.pause().stop().destroy();
		// A destroyed AdView never answers, even after resume, so the InMobi banner from the
		// refresh to 2 stays.
		manager.onResume();
		Banner2Manager.LastRefreshTime = 0;
		manager.refreshBanner(2, "admob-id");
		Banner2Manager.LastRefreshTime = 0;
		manager.refreshBanner(1, "admob-id");
		idle();
		assertNotNull("a destroyed banner does not load, even resumed", banner(IMBanner.class));
	}
}
