/*
 * Final editing screen: it shows AdManager.thumbBitmap, lets the user add text rendered as bitmaps
 * onto a PhotoSortrView123 layer and remove the last one, then save or share a snapshot of the
 * saveLayout container as an image under a folder named after AdManager.appTitle on external
 * storage. Saving stores the path in AdManager.imagePath, asks the media scanner to index it and
 * opens Share_activity. finalclick dispatches toolbar clicks by view id; banner and interstitial
 * ads are loaded in onCreate, and the shared banner is destroyed in onDestroy.
 */
package jsn.pipcameraeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Last_activity extends Activity implements
		InterstitialAdListener {

	ImageView finalImage, textButton, colorButton, moreButton,
			backButton, homeButton, saveButton, shareButton,
			textRemoveButton;

	RelativeLayout saveLayout;
	
	EditText textInput;
	HorizontalScrollView scrollView;
	private InterstitialAd interstitialAd;

	PhotoSortrView123 photoSorter;

	static String accountLinkKey = "account_link";

	static ArrayList<HashMap<String, String>> adItems;
	ArrayList<String> pathList;
	/**
	 * Used for new text bitmaps and as the color picker's starting value; changed only by
	 * pickColor's OK callback.
	 */
	int textColor = Color.WHITE;

	/**
	 * Asset font names; the font grid's adapter is built on this same array, so a tapped grid
	 * position is used directly as an index here.
	 */
	String[] fontFiles = new String[] { "a.ttf", "b.ttf", "c.ttf", "d.TTF",
			"e.TTF", "g.TTF", "h.TTF", "i.TTF", "j.TTF", "k.TTF", "l.TTF",
			"m.TTF", "n.OTF", "o.TTF" };

	private void drawTextBitmap(String pText, int pFontId) {
		try {

			Typeface tf = Typeface
					.createFromAsset(getAssets(), fontFiles[pFontId]);

			Paint paint = new Paint();
			paint.setTextSize(100);
			paint.setTypeface(tf);

			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(textColor);

			// ascent is negative, so -ascent is the height above the baseline, rounded to the
			// nearest pixel: with ascent -92.8 and descent 24.4, baseline = 93, height = (int)(93
			// + 24.4 + 50) = 167, leaving 50 spare pixels below; a measured width of 312.6 becomes
			// 313.
			float baseline = (int) (-paint.ascent() + 0.5f);
			int width = (int) (paint.measureText(pText) + 0.5f);
			int height = (int) (baseline + paint.descent() + 50);
			// The caller rejects empty text, so width is normally positive; a zero width makes
			// createBitmap throw, which the catch below swallows and no item is added.
			Bitmap image = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			canvas.drawText(pText, 0, baseline, paint);

			BitmapDrawable textDrawable = new BitmapDrawable(getResources(),
					image);
			photoSorter.addItem(this, textDrawable);
		} catch (Exception e) {

		}
	}

	private void showTextDialog() {

		try {

			final Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.text_tab_text_dialog);
			textInput = (EditText) dialog.findViewById(R.id.edtText);

			colorButton = (ImageView) dialog.findViewById(R.id.bcolor);
			textInput.setTextColor(textColor);

			colorButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickColor();
				}
			});

			FontAdapter adapter = new FontAdapter(this, fontFiles);
			GridView gridViewText = (GridView) dialog.findViewById(R.id.list);
			gridViewText.setAdapter(adapter);

			gridViewText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Empty input only shows a toast; in both cases the text layer is made visible
					// and the dialog closes.
					if (textInput.getText().toString().equals("")) {
						Toast.makeText(Last_activity.this, "Add Text",
								Toast.LENGTH_SHORT).show();
					} else {
						drawTextBitmap(textInput.getText().toString(), position);
					}
					if (photoSorter.getVisibility() == View.GONE) {
						photoSorter.setVisibility(View.VISIBLE);
					}
					dialog.cancel();
				}
			});

			dialog.show();
		} catch (Exception e) {

		}

	}

	private void saveImage() {
		try {
			// The drawing cache captures saveLayout as currently rendered, including the photo and
			// every text item on top of it.
			saveLayout.setDrawingCacheEnabled(true);
			Bitmap b = saveLayout.getDrawingCache();
			String root = Environment.getExternalStorageDirectory().toString();
			final File myDir = new File(root + "/" + AdManager.appTitle);
			myDir.mkdirs();

			// The millisecond timestamp gives each save its own file name, so earlier saves are
			// kept.
			final File file = new File(myDir, "PIP Camera "
					+ System.currentTimeMillis() + ".jpg");

			// Set before writing so it holds the new path even if the write then fails.
			AdManager.imagePath = file.getPath();

			if (file.exists()) {
				file.delete();
			}

			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				FileOutputStream ostream = new FileOutputStream(file);
				try {
					if (!b.compress(Bitmap.CompressFormat.PNG, 10, ostream)) {
						throw new IOException("Could not write " + file);
					}
				} finally {
					ostream.close();
				}

				saveLayout.setDrawingCacheEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Save Failed",
						Toast.LENGTH_SHORT).show();
				// Returning here skips the success toast, the media scan and the move to
				// Share_activity.
				return;
			}

			// Reached only when the file was written.
			Toast.makeText(getApplicationContext(), "Save Successfully",
					Toast.LENGTH_SHORT).show();
			// Broadcasting the scan request makes the new file appear in gallery apps without
			// waiting for a full media scan.
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(AdManager.imagePath));
			intent.setData(contentUri);
			sendBroadcast(intent);
			
			Intent intShare = new Intent(getApplicationContext(),
					Share_activity.class);
			intShare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intShare);
			
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e("Memory exceptions", "exceptions" + e);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("exceptions", "exceptions" + e);
		}

	}

	private void shareImage() {
		try {

			saveLayout.setDrawingCacheEnabled(true);
			Bitmap b = saveLayout.getDrawingCache();
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + AdManager.appTitle);
			myDir.mkdirs();

			// Unlike saveImage, a fixed name is used, so each share deletes and rewrites the same
			// file.
			File file = new File(myDir, "PIP Camera.jpg");
			if (file.exists()) {
				file.delete();
			}

			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				FileOutputStream ostream = new FileOutputStream(file);
				try {
					if (!b.compress(Bitmap.CompressFormat.PNG, 10, ostream)) {
						throw new IOException("Could not write " + file);
					}
				} finally {
					ostream.close();
				}

				saveLayout.setDrawingCacheEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Share Failed",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Toast.makeText(getApplicationContext(), "Share Image",
					Toast.LENGTH_SHORT).show();
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			Uri imageUri = Uri.fromFile(file);
			shareIntent.setType("image/*");
			// The text extra carries the app title and store link alongside the image stream; the
			// chooser lets the user pick the target app.
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							AdManager.appTitle + " Create By : "
									+ AdManager.storeUrl);
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			Intent chooserIntent = Intent.createChooser(shareIntent,
					"Share image using");
			startActivity(chooserIntent);

		} catch (Exception e) {
			// A null exception message would make this handler itself throw.
			Log.i("Exception", e.getMessage().toString());
		}
	}

	public void pickColor() {
		try {
			AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(
					Last_activity.this, textColor,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onCancel(AmbilWarnaDialog dialog) {

						}

						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {

							// Updates both the dialog's input preview and textColor, which the
							// next drawTextBitmap call reads; cancel leaves both unchanged.
							textInput.setTextColor(color);
							textColor = color;
						}

					});
			colorPickerDialog.show();
		} catch (Exception e) {

		}

	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	@SuppressLint("NewApi")
	public void finalclick(View v) {
		switch (v.getId()) {

		case R.id.ivback_final:
			Intent intent = new Intent(getApplicationContext(),
					Edit_activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// finish runs before startActivity, and CLEAR_TOP brings an Edit_activity already in
			// the stack to the front instead of stacking another one.
			finish();
			startActivity(intent);

			break;
		case R.id.ivhome_final:
			Intent homeIntent = new Intent(getApplicationContext(), Splash.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Clears the shared bitmaps held in AdManager before returning home, so the next
			// session starts without them.
			AdManager.editBitmap = null;
			AdManager.frameBitmap = null;

			AdManager.previewBitmap = null;

			startActivity(homeIntent);
			break;	

		case R.id.ivtext:
			showTextDialog();
			break;

		case R.id.ivtextremove:
			photoSorter.removeLast();
			break;

		case R.id.ivsave:
			saveImage();
			// The save runs first, synchronously, and the AdMob interstitial is shown only if one
			// has already loaded.
			if (AdManager.adMobInterstitial.isLoaded()) {
				AdManager.adMobInterstitial.show();
			}

			break;

		case R.id.ivshare:
			shareImage();
			break;

		case R.id.ivmore123:
			if (isNetworkAvailable()) {
				try {
					// Takes the account link from the first more-apps entry; an empty list or
					// missing key throws and is silently ignored.
					Uri uri = Uri.parse(Splash.moreApps.get(0)
							.get(Splash.accountLinkKey).toString());
					Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(moreAppsIntent);
				} catch (Exception e1) {
				}

			} else {
				Toast.makeText(getApplicationContext(),
						"No Internet Conection Available", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		}
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Shows the Facebook interstitial as soon as it reports loaded, provided the field is set.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {

		Last_activity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_activity);

		// Starts loading the AdMob interstitial that the save button shows later.
		AdManager.loadAdMobInterstitial(Last_activity.this,
				AdManager.adMobInterstitialId);

		AdManager.showFacebookBanner(Last_activity.this, 
				(RelativeLayout) findViewById(R.id.adViewContainer_Banner),
				AdManager.fbFinalBannerId);

		scrollView = (HorizontalScrollView) findViewById(R.id.hori);
		moreButton = (ImageView) findViewById(R.id.ivmore123);

		textButton = (ImageView) findViewById(R.id.ivtext);
		backButton = (ImageView) findViewById(R.id.ivback_final);
		homeButton = (ImageView) findViewById(R.id.ivhome_final);

		textRemoveButton = (ImageView) findViewById(R.id.ivtextremove);
		photoSorter = (PhotoSortrView123) findViewById(R.id.photosortr123);

		finalImage = (ImageView) findViewById(R.id.ivfinal);

		saveButton = (ImageView) findViewById(R.id.ivsave);
		shareButton = (ImageView) findViewById(R.id.ivshare);

		saveLayout = (RelativeLayout) findViewById(R.id.rlsave123);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A fresh list replaces the static one on each creation.
		adItems = new ArrayList<HashMap<String, String>>();

		pathList = new ArrayList<String>();

		try {
			// Without a thumbnail the image view keeps whatever the layout gives it.
			if (AdManager.thumbBitmap != null) {
				finalImage.setImageBitmap(AdManager.thumbBitmap);
			}

		} catch (Exception e) {
			Log.i("Exception", e.getMessage().toString());
		}

	}

	@Override
	protected void onDestroy() {
		// The banner is static in AdManager, so it is destroyed here before the activity goes
		// away.
		if (AdManager.bannerAd != null) {
			AdManager.bannerAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

}
