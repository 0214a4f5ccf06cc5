// Stand-in for the InMobi SDK's full-screen ad (an ad service, not rebuilt here): a solid purple screen
// that the back key closes. Like the real one, a load answers later on the main thread.
package com.inmobi.monetization;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class IMInterstitial {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Activity mActivity;
	private IMInterstitialListener mListener;

	public IMInterstitial(Activity activity, String appId) {
		mActivity = activity;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		mListener = listener;
	}

	/**
	 * Always reports loaded here. The real one can report a failed request.
	 */
	public void loadInterstitial() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onInterstitialLoaded(IMInterstitial.this);
				}
			}
		});
	}

	public void show() {
		Dialog screen = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View placeholder = new View(mActivity);
		placeholder.setBackgroundColor(0xFF6A1B9A);
		screen.setContentView(placeholder);
		screen.show();
	}
}
