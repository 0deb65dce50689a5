package jsn.pipcameraeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Launcher. Reads the more-apps list from assets/apps.json into apps and moreApps, which Exit
 * and Last_activity show, and opens the creation gallery. Back opens Exit.
 */
public class Splash extends Activity {
	static String appNameKey = "app_name";
	static String appIconKey = "app_icon";
	static String appLinkKey = "app_link";
	static String accountLinkKey = "account_link";

	static ArrayList<HashMap<String, String>> apps = new ArrayList<HashMap<String, String>>();
	static ArrayList<HashMap<String, String>> moreApps = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		loadApps();

		findViewById(R.id.btnstart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Splash.this, MyCreationActivity.class));
			}
		});
	}

	/**
	 * Each entry of the file becomes one map in both lists. A missing or broken file leaves the
	 * lists empty.
	 */
	private void loadApps() {
		apps.clear();
		moreApps.clear();
		try {
			InputStream input = getAssets().open("apps.json");
			JSONArray entries = new JSONArray(new Scanner(input, "UTF-8").useDelimiter("\\A").next());
			input.close();
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				HashMap<String, String> item = new HashMap<String, String>();
				Iterator<String> keys = entry.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					item.put(key, entry.getString(key));
				}
				apps.add(item);
				moreApps.add(new HashMap<String, String>(item));
			}
		} catch (Exception e) {
			apps.clear();
			moreApps.clear();
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, Exit.class));
	}
}
