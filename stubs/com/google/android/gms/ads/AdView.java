// Stand-in for the AdMob SDK's banner (an ad service, not rebuilt here): a solid green block of banner size.
// Like the real one, a load answers later on the main thread; not while paused, never once destroyed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdSize mAdSize = AdSize.BANNER;
	private AdListener mListener;
	private boolean mLoadPending;
	private boolean mPaused;
	private boolean mDestroyed;

	public AdView(Activity activity) {
		super(activity);
		setBackgroundColor(0xFF2E7D32);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	/**
	 * Ignores the id, unlike the real AdView, whose loadAd throws when none was set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		mLoadPending = true;
		answerLater();
	}

	public void resume() {
		mPaused = false;
		answerLater();
	}

	public void pause() {
		mPaused = true;
	}

	public void destroy() {
		mDestroyed = true;
	}

	private void answerLater() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLoadPending && !mPaused && !mDestroyed && mListener != null) {
					mLoadPending = false;
					mListener.onAdLoaded();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (mAdSize.widthDp * density), (int) (mAdSize.heightDp * density));
	}
}
