/*
 * Builds the launch screen: a centred button that opens Feature2Activity on the featured-apps URL,
 * with a banner manager attached to the same FrameLayout. The manager starts at the bottom centre
 * and follows the activity's resume, pause and destroy calls, so it must exist before onResume
 * runs.
 */
package com.zalvotor.sniperghost2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class MainActivity extends Activity {
	/**
	 * Set in each onCreate, so it holds the most recently created instance, and the tests check it
	 * against the running activity.
	 */
	public static MainActivity me;
	public String INMOBIAPPID;
	Banner2Manager mBannerManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		INMOBIAPPID = getString(R.string.inmobi_app_id);

		FrameLayout layout = new FrameLayout(this);
		Button moreGames = new Button(this);
		moreGames.setText(R.string.more_games);
		// The URL goes in the "url" extra; the tests expect Feature2Activity to finish at once
		// when it is started without one.
		moreGames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, Feature2Activity.class);
				i.putExtra("url", getString(R.string.featured_url));
				startActivity(i);
			}
		});
		layout.addView(moreGames, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		// The button is added first, so it stays child 0 of the layout that the manager adds
		// banners to, which the tests rely on.
		mBannerManager = new Banner2Manager(this, layout, new Handler());
		// The tests expect this launch to end with only the AdMob banner in the layout once the
		// posted loads have run.
		mBannerManager.startBanner(1, getString(R.string.admob_ad_unit_id),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static String getSimOperator(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperator();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBannerManager.onResume();
	}

	@Override
	protected void onPause() {
		// The manager is paused before super.onPause and resumed after super.onResume, so its
		// calls nest inside the activity's own lifecycle.
		mBannerManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mBannerManager.onDestroy();
		super.onDestroy();
	}
}
