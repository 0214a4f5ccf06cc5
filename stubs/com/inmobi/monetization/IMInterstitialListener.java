// Stand-in for the InMobi SDK (an ad service, not rebuilt here): the interstitial callback Feature2Activity implements.
package com.inmobi.monetization;

public interface IMInterstitialListener {
	void onInterstitialLoaded(IMInterstitial ad);
}
