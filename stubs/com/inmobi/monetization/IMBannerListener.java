// Stand-in for the InMobi SDK (an ad service, not rebuilt here): the banner callbacks Banner2Manager implements.
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {
	void onBannerRequestFailed(IMBanner ad, IMErrorCode errorCode);

	void onBannerRequestSucceeded(IMBanner ad);

	void onDismissBannerScreen(IMBanner ad);

	void onShowBannerScreen(IMBanner ad);

	void onBannerInteraction(IMBanner banner, Map<String, String> params);

	void onLeaveApplication(IMBanner banner);
}
