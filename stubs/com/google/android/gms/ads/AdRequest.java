// Stand-in for AdMob's ad request: it keeps the network extras that it is built with.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest
{
	private final Map<String, Bundle> mExtras;

	private AdRequest(Map<String, Bundle> extras)
	{
		mExtras = extras;
	}

	@Override
	public String toString()
	{
		return "AdRequest" + mExtras;
	}

	public static final class Builder
	{
		private final Map<String, Bundle> mExtras = new HashMap<>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
		{
			mExtras.put(adapterClass.getSimpleName(), extras);
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(mExtras);
		}
	}
}
