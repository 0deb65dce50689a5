/*
 * Exit confirmation screen: it shows a banner ad, a grid of other apps taken from Splash.moreApps
 * when Splash.apps is not empty (a fallback image otherwise), a button that opens the account link
 * of the first Splash.apps entry, and yes/no buttons that both broadcast "ACTION_CLOSE" and
 * finish. Back presses are ignored, so the screen is left only through one of the buttons or by
 * opening a link.
 */
package jsn.pipcameraeffect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Exit extends Activity {
	AppListAdapter adapter;
	CardView noButton, yesButton;
	RelativeLayout moreButton;
	TextView titleText;
	GridView gridApps;
	ImageView exitImage, exitIcon;

	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// True when an active network is connected or connecting; a null manager, no active
			// network, or any exception gives false.
			return networkInfo != null && networkInfo.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onBackPressed() {

	}

	@TargetApi(23)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_layout);

		yesButton = (CardView) findViewById(R.id.btnyes);
		noButton = (CardView) findViewById(R.id.btnno);

		moreButton = (RelativeLayout) findViewById(R.id.btnmore);
		titleText = (TextView) findViewById(R.id.imageView1);

		AdManager.showFacebookBanner(Exit.this, (RelativeLayout) findViewById(R.id.adViewContainer_Banner),
				AdManager.fbExitBannerId);

		exitImage = (ImageView) findViewById(R.id.iv_exit);
		exitIcon = (ImageView) findViewById(R.id.iv_exit);

		gridApps = (GridView) findViewById(R.id.list_exit);

		try {
			// The grid is filled only when Splash.apps has at least one entry; any exception here
			// is swallowed and leaves both views as laid out.
			if (Splash.apps.size() >= 1) {
				adapter = new AppListAdapter(this, Splash.moreApps);

				gridApps.setAdapter(adapter);
				exitImage.setVisibility(View.GONE);

				// The adapter holds the same list object, so shuffling after setAdapter reorders
				// the displayed apps, and the click listener below indexes that same shuffled
				// list, keeping positions in step.
				Collections.shuffle(Splash.moreApps);

			} else {
				exitImage.setVisibility(View.VISIBLE);
				gridApps.setVisibility(View.GONE);
			}

		} catch (Exception e) {

		}

		gridApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Opens the app link of the tapped entry; a missing key or bad position throws
					// and is silently ignored.
					Uri uri = Uri.parse(Splash.moreApps.get(position)
							.get(Splash.appLinkKey).toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {

				}

			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNetworkAvailable() ) {
					try {
						Uri uri = Uri
								.parse(Splash.apps.get(0).get(Splash.accountLinkKey).toString());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {

					}

				} else {
					Toast.makeText(getApplicationContext(),"No Internet Conection Available", Toast.LENGTH_SHORT).show();
				}

			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				try {
					// finishAffinity closes this task's activities below this one as well, then
					// the broadcast and finish follow; any failure is only logged.
					finishAffinity();
					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Unlike the yes button, only this activity is finished.
					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Adapter over the list of app maps; items are read by key for icon URL and name.
	 */
	public class AppListAdapter extends BaseAdapter {
		Context context;
		ArrayList<HashMap<String, String>> items;
		HashMap<String, String> currentItem = new HashMap<String, String>();
		LayoutInflater inflater;

		public AppListAdapter(Context context,
				ArrayList<HashMap<String, String>> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns null and 0 below; clicks read Splash.moreApps by position directly instead
			// of asking the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and the recycled view is not reused; Picasso
			// then loads the icon URL into the row asynchronously.
			View vi = inflater.inflate(R.layout.splash_adview_listitem, parent,
					false);

			try {
				currentItem = items.get(position);

				String listImage = currentItem.get(Splash.appIconKey);

				TextView name = (TextView) vi.findViewById(R.id.appname);
				ImageView imageView = (ImageView) vi.findViewById(R.id.appicon);

				String listName = currentItem.get(Splash.appNameKey);
				name.setText(listName);
				Picasso.with(getApplicationContext()).load(listImage).into(
						imageView);

			} catch (Exception e) {

			}
			return vi;
		}

	}

}
