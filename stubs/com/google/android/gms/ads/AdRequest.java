// Stand-in for the ad service: a request for an ad, with nothing to set. See README.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
