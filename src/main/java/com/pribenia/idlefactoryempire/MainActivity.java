/*
 * Unity game activity that starts the ad SDK with itself as listener and forwards pause and resume
 * to it. Each SDK callback is passed to the Unity game object "FYAdSDK" through UnitySendMessage,
 * with its arguments joined by commas into one string. A static set of language_country tags backs
 * isEU, which answers "1" or "0" as a string.
 */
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
	 * Keys take the form language + "_" + country as Locale reports them; the static block fills
	 * the set once when the class loads, and adding an entry twice leaves one copy.
	 */
	static Set<String> euLocales = new HashSet<>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The activity is passed both as the context and as the AdsUtilsListener, which is how the
		// callbacks below get called.
		FYAdSDK.getInstance().init(this, this);




	}



	@Override
	protected void onPause() {
		super.onPause();
		// The SDK gets the pause after the Unity player has paused.
		FYAdSDK.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FYAdSDK.getInstance().onResume(this);
	}

	@Override
	public void onAdStatus(FYAdSDK.AdType adType, int isAvailable) {
		// The Unity method receives the enum's string form and the flag joined by a comma, such as
		// "<type>,1".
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
		// The message comes last, so any commas inside it stay in the trailing part of the string.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onError", adType + "," + adPlatform + "," + errorMessage);
	}

	@Override
	public void onReward(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, int reward) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onReward", adType + "," + adPlatform + "," + reward);
	}

	int viewAdTime2 = 0;
	int viewAdTime1 = 0;



	static {

		euLocales.add("de_AT");
		euLocales.add("fr_BE");
		euLocales.add("nl_BE");
		euLocales.add("bg_BG");
		euLocales.add("hr_HR");
		euLocales.add("cs_CZ");
		euLocales.add("da_DK");
		euLocales.add("da_FO");
		euLocales.add("da_GL");
		euLocales.add("et_EE");
		euLocales.add("fi_FI");
		euLocales.add("fr_FR");
		euLocales.add("fr_PM");
		euLocales.add("fr_AN");
		euLocales.add("fr_AN");
		euLocales.add("fr_ANT");
		euLocales.add("fr_ANT");
		euLocales.add("fr_WF");
		euLocales.add("fr_NC");
		euLocales.add("fr_PF");
		euLocales.add("fr_IO");
		euLocales.add("fr_BIOT");
		euLocales.add("de_DE");
		euLocales.add("el_GR");
		euLocales.add("hu_HU");
		euLocales.add("en_IE");
		euLocales.add("it_IT");
		euLocales.add("lv_LV");
		euLocales.add("lt_LT");
		euLocales.add("fr_LU");
		euLocales.add("nl_NL");
		euLocales.add("pl_PL");
		euLocales.add("pt_PT");
		euLocales.add("ro_RO");
		euLocales.add("sk_SK");
		euLocales.add("sl_SI");
		euLocales.add("es_ES");
		euLocales.add("sv_SE");

		euLocales.add("en_GB");
		euLocales.add("en_GB");
		euLocales.add("en_GI");
		euLocales.add("en_KY");
		euLocales.add("en_CYM");
		euLocales.add("en_VG");
		euLocales.add("en_GI");
		euLocales.add("en_MS");
		euLocales.add("en_TC");
		euLocales.add("en_FK");
		euLocales.add("is_IS");
		euLocales.add("de_LI");
		euLocales.add("nb_NO");


	}




	/**
	 * Matching is exact on the pair: a locale with no country yields "en_" and returns "0". Any
	 * exception returns "1".
	 */
	public String isEU()
	{
		try {
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();

			if(euLocales.contains(language + "_" +country)){
				return "1";
			}
			return "0";
		} catch (Exception e)
		{
			e.printStackTrace();
			return "1";
		}

	}



}
