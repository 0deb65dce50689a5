package jsn.pipcameraeffect;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Font grid of the text dialog: one tile a font file in assets, each showing sample text in its
 * font. A tile's position is the index into the given array.
 */
public class FontAdapter extends BaseAdapter {
	Context context;
	String[] fontFiles;

	public FontAdapter(Context context, String[] fontFiles) {
		this.context = context;
		this.fontFiles = fontFiles;
	}

	@Override
	public int getCount() {
		return fontFiles.length;
	}

	@Override
	public Object getItem(int position) {
		return fontFiles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView tile = view == null ? new TextView(context) : (TextView) view;
		tile.setText("Abc");
		tile.setTextSize(24);
		tile.setGravity(Gravity.CENTER);
		tile.setPadding(8, 16, 8, 16);
		tile.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
		return tile;
	}
}
