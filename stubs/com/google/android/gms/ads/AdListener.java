// Stand-in for the ad service: the callbacks an ad reports to; they do nothing themselves. See README.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {}

	public void onAdFailedToLoad(int errorCode) {}

	public void onAdLeftApplication() {}

	public void onAdLoaded() {}

	public void onAdOpened() {}
}
