// Stand-in for the InMobi SDK's banner (an ad service, not rebuilt here): a solid blue block of banner size.
// Like the real one, a load answers later on the main thread.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class IMBanner extends View {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IMBannerListener mListener;

	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
		setBackgroundColor(0xFF1565C0);
	}

	public void setAppId(String appId) {
	}

	public void setIMBannerListener(IMBannerListener listener) {
		mListener = listener;
	}

	/**
	 * Always succeeds here. The real banner can report onBannerRequestFailed.
	 */
	public void loadBanner() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onBannerRequestSucceeded(IMBanner.this);
				}
			}
		});
	}

	public void setRefreshInterval(int seconds) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}
}
