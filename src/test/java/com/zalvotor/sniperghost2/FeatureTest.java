/*
 * Drives Feature2Activity as it is reached in the app: the setup clicks the main screen's button
 * and builds the page from the intent that click started. Tests then work through the shadow
 * WebView, either its clients or the JavaScript bridge registered as "android". Each effect is
 * read from the intent the page starts next, so every bridge call is checked before the next one
 * replaces it. The cases cover the web view, device facts, store links, a full-screen ad and the
 * edit-profile page.
 */
package com.zalvotor.sniperghost2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {
	private Feature2Activity page;
	private ShadowWebView web;

	@Before
	public void openFromMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Child 0 is the more-games button, since MainActivity adds it before any banner.
		main.mBannerManager.mParentLayout.getChildAt(0).performClick();
		page = Robolectric.buildActivity(Feature2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		web = shadowOf((WebView) page.findViewById(R.id.featured_apps_webview));
	}

	/** Calls the bridge as the page's JavaScript does: only methods annotated for it are reachable. */
	private Object js(String name, String... args) throws Exception {
		Object bridge = web.getJavascriptInterface("android");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
				// The cast spreads the strings so each one becomes its own argument, instead of
				// the whole array being passed as one.
				return m.invoke(bridge, (Object[]) args);
			}
		}
		// A method that exists but lacks the annotation also ends here, so such a call fails the
		// test as it would fail in the page.
		throw new NoSuchMethodException(name);
	}

	private String opened() {
		// Each call takes the next queued started activity off the queue, so it reads the intent
		// from the most recent bridge call only once.
		return shadowOf(page).getNextStartedActivity().getDataString();
	}

	@Test
	public void pageLoadsInItsViewAndClosesWithoutUrl() {
		WebView view = page.findViewById(R.id.featured_apps_webview);
		assertEquals(page.getString(R.string.featured_url), web.getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		// Both URLs are consumed; the localhost one loads in place, while the other leaves the
		// last loaded URL unchanged and goes out as an intent.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost/next.html"));
		assertEquals("http://localhost/next.html", web.getLastLoadedUrl());
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/other.html"));
		assertEquals("http://localhost/next.html", web.getLastLoadedUrl());
		assertEquals("http://example.com/other.html", opened());
		web.getWebChromeClient().onReceivedTitle(view, "Featured");
		assertEquals("Featured", page.getTitle());

		Feature2Activity noUrl = Robolectric.buildActivity(Feature2Activity.class).setup().get();
		// Started with no "url" extra, the page finishes during setup.
		assertTrue(noUrl.isFinishing());
	}

	@Test
	public void bridgeFacts() throws Exception {
		assertEquals(35, js("getSystemVersionCode"));
		// With no operator set, the SIM code comes back as 0; after the operator is set to "46001"
		// it comes back as the int 46001.
		assertEquals(0, js("getSimCode"));
		shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		assertEquals(46001, js("getSimCode"));

		assertEquals(false, js("isAppInstalled", "x.game"));
		PackageInfo info = new PackageInfo();
		info.packageName = "x.game";
		shadowOf(page.getPackageManager()).installPackage(info);
		assertEquals(true, js("isAppInstalled", "x.game"));
	}

	@Test
	public void bridgeStoreLinks() throws Exception {
		// The referrer is URL-encoded and carries the app's tag followed by the target package,
		// here x.game.
		String details = "details?id=x.game&referrer=utm_source%3Dplay%26utm_medium%3Dsniperghost2_x.game";
		js("gotoMarket", "x.game");
		// With no com.android.vending package installed, gotoMarket falls back to the https store
		// page.
		assertEquals("https://play.google.com/store/apps/" + details, opened());
		js("gotoMarketBySearch", "game");
		assertEquals("http://market.android.com/search?q=pname:game", opened());

		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(page.getPackageManager()).installPackage(store);
		js("gotoMarket", "x.game");
		// Once that package is installed, the same call switches to the market scheme with the
		// same path and query.
		assertEquals("market://" + details, opened());
		js("gotoMarketByCoins", "x.game", "coins");
		// Only the utm_source changes: "play" becomes "googleplay", and it is the only "play" in
		// the query.
		assertEquals("market://" + details.replace("play", "googleplay"), opened());
		js("gotoMarketByPub", "Pub");
		// The publisher name is wrapped in encoded quotes: Pub becomes %22Pub%22.
		assertEquals("market://search?q=pub:%22Pub%22", opened());
		js("gotoSamsungMarket", "x.game");
		assertEquals("samsungapps://ProductDetail/x.game", opened());
		js("getURL", "http://localhost/page.html");
		assertEquals("http://localhost/page.html", opened());

		ComponentName inner = new ComponentName(page, MainActivity.class);
		IntentFilter notForLinks = new IntentFilter(Intent.ACTION_VIEW);
		notForLinks.addCategory(Intent.CATEGORY_DEFAULT);
		notForLinks.addDataScheme("inner");
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(inner, notForLinks);
		shadowOf(page.getApplication()).checkActivities(true);
		js("getURL", "inner://x");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void offerwallShowsFullScreenAd() throws Exception {
		js("showFullScreenAd");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();

		// The menu key is consumed and shows a second full-screen dialog, separate from the one
		// that was dismissed.
		assertTrue(page.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad == ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void editProfileOpensItsOwnTitledPage() throws Exception {
		js("gotoEditProfilePage", "http://localhost/profile.html", "Profile");
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(Feature2Activity.class.getName(), next.getComponent().getClassName());
		// The edit-profile intent opens a new Feature2Activity, which loads the given URL and
		// takes the given string as its title.
		Feature2Activity profile = Robolectric.buildActivity(Feature2Activity.class, next).setup().get();
		assertEquals("http://localhost/profile.html",
				shadowOf((WebView) profile.findViewById(R.id.featured_apps_webview)).getLastLoadedUrl());
		assertEquals("Profile", profile.getTitle());
	}
}
