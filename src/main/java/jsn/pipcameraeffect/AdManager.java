package jsn.pipcameraeffect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * State shared by the screens: the folder creations are saved in, the store link, the bitmaps
 * handed from one screen to the next, and the ads. An ad that does not fill shows nothing.
 */
public class AdManager {
	/** Name of the folder on external storage where creations are saved and listed. */
	static String appTitle = "PIP Camera";
	static String storeUrl = "https://play.google.com/store/apps/details?id=jsn.pipcameraeffect";

	static String fbFinalBannerId = "fb_banner_final";
	static String fbExitBannerId = "fb_banner_exit";
	static String fbInterstitialId = "fb_interstitial_pick";
	static String fbNativeId = "fb_native_creation";
	static String adMobInterstitialId = "admob_interstitial_save";

	static String imagePath;
	static Bitmap editBitmap, frameBitmap, previewBitmap, thumbBitmap, creationBitmap;

	static AdView bannerAd;
	static InterstitialAd interstitialAd;
	static com.google.android.gms.ads.InterstitialAd adMobInterstitial;

	public static void showFacebookBanner(Activity activity, RelativeLayout container,
			String placementId) {
		bannerAd = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
		container.addView(bannerAd);
		bannerAd.loadAd();
	}

	/**
	 * An activity that listens for interstitials is told when this one loads.
	 */
	public static void showFacebookInterstitial(Activity activity, String placementId) {
		interstitialAd = new InterstitialAd(activity, placementId);
		if (activity instanceof InterstitialAdListener) {
			interstitialAd.setAdListener((InterstitialAdListener) activity);
		}
		interstitialAd.loadAd();
	}

	public static void loadAdMobInterstitial(Activity activity, String adUnitId) {
		adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
		adMobInterstitial.setAdUnitId(adUnitId);
		adMobInterstitial.loadAd(new AdRequest.Builder().build());
	}

	public static void showNativeSmallAd(Activity activity, LinearLayout container) {
		AdView nativeAd = new AdView(activity, fbNativeId, AdSize.BANNER_HEIGHT_50);
		container.addView(nativeAd);
		nativeAd.loadAd();
	}
}
