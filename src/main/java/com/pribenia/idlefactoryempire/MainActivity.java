package com.pribenia.idlefactoryempire;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synodex.sdk.ads.FYAdSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends UnityPlayerActivity implements FYAdSDK.AdsUtilsListener {

	/** The game object that receives the ad SDK's callbacks. */
	static final String GAME_OBJECT = "FYAdSDK";

	AppEventsLogger appEventsLogger;

	MainActivity activity;
	FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Holds "language_country" keys that isEU matches against the default locale. Adding the same
	 * key twice has no effect.
	 */
	static Set<String> set = new HashSet<>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		FYAdSDK.getInstance().init(this, this);




	}



	@Override
	protected void onPause() {
		super.onPause();
		FYAdSDK.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FYAdSDK.getInstance().onResume(this);
	}

	@Override
	public void onAdStatus(FYAdSDK.AdType adType, int isAvailable) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onAdStatus", adType + "," + isAvailable);
	}

	@Override
	public void onClose(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onClose", adType + "," + adPlatform);
	}

	@Override
	public void onImpression(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onImpression", adType + "," + adPlatform);
	}

	@Override
	public void onLoaded(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onLoaded", adType + "," + adPlatform);
	}

	@Override
	public void onError(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, String errorMessage) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onError", adType + "," + adPlatform + "," + errorMessage);
	}

	@Override
	public void onReward(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, int reward) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onReward", adType + "," + adPlatform + "," + reward);
	}

	int viewAdTime2 = 0;
	int viewAdTime1 = 0;



	static {

		set.add("de_AT");
		set.add("fr_BE");
		set.add("nl_BE");
		set.add("bg_BG");
		set.add("hr_HR");
		set.add("cs_CZ");
		set.add("da_DK");
		set.add("da_FO");
		set.add("da_GL");
		set.add("et_EE");
		set.add("fi_FI");
		set.add("fr_FR");
		set.add("fr_PM");
		set.add("fr_AN");
		set.add("fr_AN");
		set.add("fr_ANT");
		set.add("fr_ANT");
		set.add("fr_WF");
		set.add("fr_NC");
		set.add("fr_PF");
		set.add("fr_IO");
		set.add("fr_BIOT");
		set.add("de_DE");
		set.add("el_GR");
		set.add("hu_HU");
		set.add("en_IE");
		set.add("it_IT");
		set.add("lv_LV");
		set.add("lt_LT");
		set.add("fr_LU");
		set.add("nl_NL");
		set.add("pl_PL");
		set.add("pt_PT");
		set.add("ro_RO");
		set.add("sk_SK");
		set.add("sl_SI");
		set.add("es_ES");
		set.add("sv_SE");

		set.add("en_GB");
		set.add("en_GB");
		set.add("en_GI");
		set.add("en_KY");
		set.add("en_CYM");
		set.add("en_VG");
		set.add("en_GI");
		set.add("en_MS");
		set.add("en_TC");
		set.add("en_FK");
		set.add("is_IS");
		set.add("de_LI");
		set.add("nb_NO");


	}




	/**
	 * Returns "1" if the default locale's "language_country" is in the set, otherwise "0". For
	 * example, de_AT gives "1" and de_CH gives "0". The result depends on locale settings, not on
	 * the device's location.
	 */
	public String isEU()
	{
		try {
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();

			if(set.contains(language + "_" +country)){
				return "1";
			}
			return "0";
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure is treated as a match.
			return "1";
		}

	}



}
