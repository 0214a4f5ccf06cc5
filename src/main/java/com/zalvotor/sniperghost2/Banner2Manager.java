/*
 * Runs one banner ad slot inside a FrameLayout, backed by an AdMob AdView and an InMobi IMBanner.
 * startBanner adds the views once, and refreshBanner reloads them. Refreshes are limited to one
 * every 30 seconds, through a timestamp shared by all instances. While the banner is hidden,
 * refreshBanner only stores the request, and showBanner replays it. When an AdMob ad loads and
 * AdMob is the preferred provider, the InMobi view is removed from the layout. The lifecycle
 * methods forward to the AdMob view only.
 */
package com.zalvotor.sniperghost2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public class Banner2Manager
{ 
	protected static final boolean SHOWLOG = BuildConfig.DEBUG;
	/**
	 * Holds the refresh request that arrived while the banner was hidden; null means none is
	 * pending. mRefreshTypeWhenHide holds its type, and -1 means cleared.
	 */
	private String mAdmobIdRequestedRefreshWhenHide;
	private int mRefreshTypeWhenHide;
	
	/**
	 * Preferred provider: true after a type of 1 (AdMob), false for any other type (InMobi).
	 */
	Boolean mUseAdmobFirst = false;
	boolean mAddedView = false;
	boolean mHadSetHide = false;
	private IMBanner inmobiAdView;
	/**
	 * Static, so the flag is shared by every instance of this class.
	 */
	static boolean useInmobiInsteadOfMobclix = false;
	private AdView mAdmobView;
	private AdRequest mAdmobAdReq;
	private TextView counterLabel;
	private ProgressBar progressBar;
	private TextView statusLabel;

	Context mCtx;
	FrameLayout mParentLayout;
	Handler mHandler;
	int mGravity;
	
	/**
	 * Passing true while the flag is set removes the InMobi view from the layout, drops it, and
	 * then clears the flag. Passing false only sets the flag and leaves the existing views as they
	 * are.
	 */
	public void setMobclixFlag(boolean flag) {
		if(flag) {
			if (useInmobiInsteadOfMobclix) {
				if (inmobiAdView!=null) {
					mParentLayout.removeView(inmobiAdView);
					inmobiAdView = null;
				}
			}
			useInmobiInsteadOfMobclix = false;
		} else {
			useInmobiInsteadOfMobclix = true;
		}
	}
	
	public void showBanner()
	{
		// The hide flag must be cleared before the replay below, or refreshBanner would store the
		// request again instead of running it.
		mHadSetHide = false;
		if (mAdmobView!= null) mAdmobView.setVisibility(View.VISIBLE);
		if (inmobiAdView!= null) inmobiAdView.setVisibility(View.VISIBLE);
	    if (mAdmobIdRequestedRefreshWhenHide != null) {
	    	refreshBanner(mRefreshTypeWhenHide, mAdmobIdRequestedRefreshWhenHide);
	    }
	}

	public void hideBanner()
	{
		mHadSetHide = true;
		if (mAdmobView!= null) mAdmobView.setVisibility(View.INVISIBLE);
		if (inmobiAdView!= null) inmobiAdView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Static, so the 30-second throttle in refreshBanner applies across all instances; the
	 * starting value of 0 lets the first refresh through.
	 */
	static long LastRefreshTime = 0;
	private AdBannerListener adBannerListener;
	private boolean disabled = false;
	
	
	public void destoryBanner()
	{		 
		if (mAdmobView!= null) mAdmobView.destroy();
	}

	/**
	 * mGravity is not set here, so it stays 0 until startBanner or resetBannerPosition assigns it.
	 */
	public Banner2Manager(Context ctx, FrameLayout layout, Handler handler)
	{
		mCtx = ctx;
		mParentLayout = layout;
		if(mParentLayout == null){
			Log.w("", "constructor mParentLayer == null");
		}else{
			Log.w("", "constructor mParentLayer != null");
		}
		mHandler = handler;
	}
	
	public void refreshBanner(final int refreshType, final String adId)
	{
		// type 1 means AdMob, anything else means InMobi
		boolean toUseAdmobNow = (refreshType == 1);
		
		// While hidden, each new request overwrites the one stored before it, so only the latest
		// is replayed.
		if (mHadSetHide) {
			mAdmobIdRequestedRefreshWhenHide = adId;
			mRefreshTypeWhenHide = refreshType;
			return;
		} else {
			mAdmobIdRequestedRefreshWhenHide = null;
			mRefreshTypeWhenHide = -1;
		}
		// Example: with the last refresh at 100000 ms, a call at 120000 is dropped because 130000
		// > 120000, while a call at 131000 passes. The timestamp is taken before any view is
		// checked, so a refresh counts even when there is no view to load.
		if (LastRefreshTime + 30 * 1000 > System.currentTimeMillis()) {
			if(SHOWLOG)Log.d("bannermgr", "Too Frequently, escape");
			return;
		} else {
			LastRefreshTime = System.currentTimeMillis();
		}
		
		
		// When the preferred provider changes, only the newly preferred one is loaded, or created
		// if it does not exist yet. Otherwise every view that exists is reloaded.
		if (toUseAdmobNow != mUseAdmobFirst) {
			// we need to do alterations. use synchronized to prevent other call to interfere
			if(SHOWLOG)Log.v("bannermgr", "----- toUseAdmobNow != mUseAdmobFirst");
			synchronized (mUseAdmobFirst) {
				if (toUseAdmobNow) {
					mUseAdmobFirst = true;
					if (mAdmobView!=null) {
						mAdmobView.loadAd(mAdmobAdReq);
					} else {
						showAdMob(adId, mGravity);
					}
				} else {
					mUseAdmobFirst = false;
					if (inmobiAdView!=null) {
						inmobiAdView.loadBanner();
					} else {
						showInmobi(mGravity);
					}
				}
			} // end of synchronized
			return;
		} else {
			// only need to do simple refresh
			if(SHOWLOG)Log.v("bannermgr", "----- toUseAdmobNow == mUseAdmobFirst");
			if (inmobiAdView!=null) {
				inmobiAdView.loadBanner();
			}
			if (mAdmobView!=null) {
				mAdmobView.loadAd(mAdmobAdReq);
			}
		}
	}
	
	/**
	 * Only one view gets the new parameters: the AdMob view if it exists, otherwise the InMobi
	 * view.
	 */
	public void resetBannerPosition(int gravity)
	{
		mGravity = gravity;
		FrameLayout.LayoutParams p;
		
		
    	p = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT);        
    	p.gravity = gravity;
        
        if (mAdmobView != null)
        {
        	mAdmobView.setLayoutParams(p);
        }
        else if(inmobiAdView != null)
        {
        	inmobiAdView.setLayoutParams(p);
        }
	}

	public void startBanner(int type, String adId, int gravity)
	{		
		// Later calls only show the banner again, and their type, adId and gravity are ignored.
		if (mAddedView) {
			showBanner();
		} else {
			mGravity = gravity;
			mAddedView = true;
			
			
			if (type == 1)
				mUseAdmobFirst = true;
			else
				mUseAdmobFirst = false;
			
			// Children of a FrameLayout are drawn in the order they are added, so the preferred
			// provider is added last and drawn on top. With a null adId, only the InMobi view is
			// created.
			if (mUseAdmobFirst) {
				showInmobi(gravity);
				if (adId!=null)
					showAdMob(adId, gravity);
			} else {
				
				if (adId!=null)
					showAdMob(adId, gravity);
				showInmobi(gravity);
			}
		}
	}

	private void showAdMob(String ADMOB_PUBLISH_ID, int gravity )
	{
		// Nothing is created when disabled is set or the ID is null. mCtx must be an Activity
		// because of the cast below.
		if(disabled)
			return;
		 if (ADMOB_PUBLISH_ID != null)
		 {	  
			 // Create the adView
			 mAdmobView = new AdView((Activity)mCtx);
			 mAdmobView.setAdSize(AdSize.BANNER);
			 mAdmobView.setAdUnitId(ADMOB_PUBLISH_ID);
			 
			// Add the adView to it
		        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
		        		FrameLayout.LayoutParams.WRAP_CONTENT,
		        		FrameLayout.LayoutParams.WRAP_CONTENT);        
		    	p.gravity = gravity;
		    	
		    	if(mParentLayout == null)Log.w("", "ahoh1");
		    	if(mAdmobView == null)Log.w("", "ahoh2");
		    	if(p == null)Log.w("", "ahoh3");
		    	// The null checks above only log, so a null parent layout still fails here.
		    	mParentLayout.addView(mAdmobView, p);

				// Create an ad request. Check logcat output for the hashed device ID to
				// get test ads on a physical device.
				mAdmobAdReq = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("CC56E7BCECDB28B68E5C60DC05CDE204")
				.build();
				mAdmobView.loadAd(mAdmobAdReq);
				mAdmobView.setAdListener(new AdListener() {
					
					@Override
					public void onAdOpened() {
						Log.d("admob", "onAdOpened");
					}
					
					@Override
					public void onAdLoaded() {
						Log.d("admob", "onAdLoaded");
						try {
							// Once an AdMob ad loads with AdMob preferred, the InMobi view is
							// removed so that only AdMob stays. The layout parameters are then
							// applied again, and any exception is only printed.
							synchronized (mUseAdmobFirst) {
								if (mUseAdmobFirst) {
									if (inmobiAdView!=null) {
										mParentLayout.removeView(inmobiAdView);
										inmobiAdView = null;
									}
								}
								
								resetBannerPosition(mGravity);
							}
						}
						catch (Exception e) {

							e.printStackTrace();
						}
					}
					
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.d("admob", "onAdFailedToLoad");
					}
					
					@Override
					public void onAdClosed() {
						Log.d("admob", "onAdClosed");
					}

					@Override
					public void onAdLeftApplication() {
						Log.d("admob", "onAdLeftApplication");
					}
				});
		 }
	}
	

	/**
	 * Creates an IMBanner with the app ID from MainActivity.me, loads it and adds it to the
	 * layout. Automatic refresh is turned off so that reloads come only from refreshBanner.
	 * Exceptions are printed, so a failure partway through can leave inmobiAdView assigned but not
	 * added to the layout.
	 */
	void showInmobi(int gravity) {
		if (disabled)
			return;
		try{
			// Instantiate InMobiAdView View
			inmobiAdView = new IMBanner((Activity) mCtx, MainActivity.me.INMOBIAPPID, 15);
			// Set app ID of the app you wish to download Ads for.
			inmobiAdView.setAppId(MainActivity.me.INMOBIAPPID);
	
			// Create Listener to receive callbacks.
			adBannerListener = new AdBannerListener();
	
			// Set IMAdViewListener
			inmobiAdView.setIMBannerListener(adBannerListener);
	
			// Call loadBanner to load a new AdBanner
			inmobiAdView.loadBanner();
	
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			p.gravity = gravity;
			mParentLayout.addView(inmobiAdView, p);
				 
			// stop InMobis' auto refresh as we will refresh by ourselves
			inmobiAdView.setRefreshInterval(-1);
	
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Of these callbacks, only the success callback acts, and it reapplies the layout parameters
	 * with the stored gravity.
	 */
	class AdBannerListener implements IMBannerListener {



		@Override
		public void onBannerRequestFailed(IMBanner ad, IMErrorCode errorCode) {
			Log.v("inmobi", "banner request failed!" + errorCode.toString());
		}

		@Override
		public void onBannerRequestSucceeded(IMBanner ad) {
			Log.v("inmobi", "onBannerRequestSucceeded");
			resetBannerPosition(mGravity);
		}

		@Override
		public void onDismissBannerScreen(IMBanner ad) {

		}

		@Override
		public void onShowBannerScreen(IMBanner ad) {

		}

		@Override
		public void onBannerInteraction(IMBanner banner,
				Map<String, String> params) {
			
		}

		@Override
		public void onLeaveApplication(IMBanner banner) {
			
		}
	}
	

	
	/**
	 * Only the AdMob view receives resume, pause and destroy calls; the InMobi view gets no
	 * lifecycle calls.
	 */
	public void onResume(){
		if (mAdmobView!= null)
		    mAdmobView.resume();
	}
	
	public void onPause(){
		if (mAdmobView!= null)
			mAdmobView.pause();
	}
	
	public void onDestroy(){
		if(mAdmobView != null)
			mAdmobView.destroy(); 
	}
	
	
}
