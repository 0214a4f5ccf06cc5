/*
 * Shows the web page named by the "url" extra in a WebView and exposes a JavaScript bridge called
 * "android" to it. Through the bridge the page can read the SDK level and the SIM operator code,
 * and check whether a package is installed. It can also open store pages, external URLs, an InMobi
 * full-screen interstitial, or another instance of this activity. Links to the start page's host
 * stay in the WebView, and all other links go to outside apps. Releasing the menu key also shows
 * the interstitial.
 */
package com.zalvotor.sniperghost2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

public class Feature2Activity extends Activity {
	private WebView mFeaturedAppsWebView;
	private String mFeaturedAppsURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.featured);

		Intent i = getIntent();
		mFeaturedAppsURL = i.getStringExtra("url");
		// Without a URL the activity finishes at once, and the return skips the rest of the setup.
		if (mFeaturedAppsURL == null) {
			finish();
			return;
		}
		String title = i.getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}

		mFeaturedAppsWebView = (WebView) findViewById(R.id.featured_apps_webview);
		// Warning: JavaScript can't be enabled if the app is used to show
		// remote content.
		mFeaturedAppsWebView.getSettings().setJavaScriptEnabled(true);
		mFeaturedAppsWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		mFeaturedAppsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are compared by host with the starting URL. A same-host link loads in
				// place, and any other link goes to openURL. If the starting URL has no host,
				// every link leaves the WebView.
				String host = Uri.parse(mFeaturedAppsURL).getHost();
				if (host != null && host.equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					openURL(url);
				}
				// Returning true tells the WebView the app has handled the URL, including the case
				// where it loads the URL itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		mFeaturedAppsWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				Feature2Activity.this.setTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs from 0 to 100, and the window's progress bar runs from 0
				// to 10000, so 50 becomes 5000.
				Feature2Activity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
				super.onProgressChanged(view, progress);
			}
		});

		// Only methods marked @JavascriptInterface can be called from page script on API 17 and
		// later.
		class JsCallMe {
			@SuppressWarnings("unused")
			JsCallMe() {
				// nothing;
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public int getSystemVersionCode() {
				return Build.VERSION.SDK_INT;
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public int getSimCode() {
				// The SIM operator string is parsed as an integer. A null or non-numeric value
				// throws NumberFormatException, which is caught, so the method returns 0.
				int cardId = 0;
				try {
					cardId = Integer.valueOf(MainActivity.getSimOperator(Feature2Activity.this));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}


				return cardId;
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public boolean isAppInstalled(final String appName) {
				return checkAppInstalled(appName);
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void gotoMarket(final String pkgName) {
				openGoogleMarketById(pkgName);
			}
			
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void gotoMarketByCoins(final String pkgName, final String type) {
				openGoogleMarketByCoins(pkgName, type);
			}
			
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void gotoSamsungMarket(final String pkgName) {
				openSamsungAppById(pkgName);
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void gotoMarketByPub(final String pubName) {
				// %22 is a percent-encoded double quote, so the publisher name is sent to the
				// search as a quoted phrase.
				searchGoogleMarket("pub:%22" + pubName + "%22");
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void gotoMarketBySearch(final String strKeyword) {
				searchGoogleMarket("pname:" + strKeyword);
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void getURL(final String url) {
				openURL(url);
			}
			
			
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void showFullScreenAd() {
				showFullScreenOfferwall();
			}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void gotoEditProfilePage(final String link, final String title) {
				gotoEditProfile(link, title);
			}

		}

		// Page script reaches the bridge through the global name "android".
		mFeaturedAppsWebView.addJavascriptInterface(new JsCallMe(), "android");

		mFeaturedAppsWebView.loadUrl(mFeaturedAppsURL);
	}

	private void openSamsungAppById(final String appId) {
		try {
			Intent i = new Intent();
			i.setData(Uri.parse("samsungapps://ProductDetail/" + appId));

			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openURL(final String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void searchGoogleMarket(final String strFilter) {
		if (isGoogleMarketInstalled()) {
			openURL("market://search?q=" + strFilter);
		} else {
			openURL("http://market.android.com/search?q=" + strFilter);
		}
	}

	private boolean isGoogleMarketInstalled() {
		return checkAppInstalled("com.android.vending");
	}

	private boolean checkAppInstalled(final String appName) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// the only way this method returns false.
			getPackageManager().getPackageInfo(appName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	
	/**
	 * The referrer is the last segment of this app's package name, so a name ending in ".app"
	 * gives "app". utm_medium becomes "app_" followed by the target ID. The market scheme is used
	 * when the store app is installed, and the web store page otherwise. This method differs from
	 * openGoogleMarketById only in its utm_source value.
	 */
	private void openGoogleMarketByCoins(String appId, String appNamePrefix) {

		String referrer = null;
		try {
			referrer = getPackageName();
			referrer = referrer.substring(referrer.lastIndexOf('.') + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isGoogleMarketInstalled()) {
			openURL("market://details?id=" + appId
					+ "&referrer=utm_source%3Dgoogleplay%26utm_medium%3D"
					+ referrer + "_" + appId);
		} else {
			openURL("https://play.google.com/store/apps/details?id=" + appId
					+ "&referrer=utm_source%3Dgoogleplay%26utm_medium%3D"
					+ referrer + "_" + appId);
		}
	}

	private void openGoogleMarketById(String appId) {

		String referrer = null;
		try {
			referrer = getPackageName();
			referrer = referrer.substring(referrer.lastIndexOf('.') + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isGoogleMarketInstalled()) {
			openURL("market://details?id=" + appId
					+ "&referrer=utm_source%3Dplay%26utm_medium%3D" + referrer
					+ "_" + appId);
		} else {
			openURL("https://play.google.com/store/apps/details?id=" + appId
					+ "&referrer=utm_source%3Dplay%26utm_medium%3D" + referrer
					+ "_" + appId);
		}
	}

	private void showFullScreenOfferwall() {
		showOfferwall();
	}

	private void showOfferwall() {
		// Bridge methods run off the UI thread, so the interstitial is built on the UI thread. It
		// is shown as soon as it finishes loading.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IMInterstitial offerwall = new IMInterstitial(Feature2Activity.this, MainActivity.me.INMOBIAPPID);
				offerwall.setIMInterstitialListener(new IMInterstitialListener() {
					@Override
					public void onInterstitialLoaded(IMInterstitial ad) {
						ad.show();
					}
				});
				offerwall.loadInterstitial();
			}
		});
	}

	/**
	 * Starts a new copy of this activity with the same extras that onCreate reads, so a null link
	 * makes the new copy finish at once.
	 */
	private void gotoEditProfile(String link, String title) {
		Intent i = new Intent(this, Feature2Activity.class);
		i.putExtra("url", link);
		i.putExtra("title", title);
		startActivity(i);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {		
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// Releasing the menu key shows the interstitial and consumes the event; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showFullScreenOfferwall();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}
}
