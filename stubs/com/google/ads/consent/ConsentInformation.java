// Stand-in for Google's consent SDK: the status is kept in the app's SharedPreferences, and the
// location is the device's country.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation
{
	private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
			"EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
			"RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private ConsentInformation(Context context)
	{
		mContext = context;
		mPreferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context)
	{
		return new ConsentInformation(context);
	}

	public ConsentStatus getConsentStatus()
	{
		return ConsentStatus.valueOf(mPreferences.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus consentStatus)
	{
		Log.i("ConsentInformation", "setConsentStatus " + consentStatus);
		mPreferences.edit().putString("status", consentStatus.name()).apply();
	}

	/**
	 * In this stub the EEA answer comes from the device locale's country, unlike the real SDK,
	 * which takes it from the consent info update's reply.
	 */
	public boolean isRequestLocationInEeaOrUnknown()
	{
		String country = mContext.getResources().getConfiguration().getLocales().get(0).getCountry();
		return country.isEmpty() || EEA.contains(country);
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener)
	{
		Log.i("ConsentInformation", "requestConsentInfoUpdate " + Arrays.toString(publisherIds));
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
	}
}
