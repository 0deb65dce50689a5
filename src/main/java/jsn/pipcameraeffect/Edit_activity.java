package jsn.pipcameraeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Editor step between the cropper and the final screen: shows AdManager.editBitmap, and Next
 * hands it to Last_activity as AdManager.thumbBitmap.
 */
public class Edit_activity extends Activity {
	ImageView editImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);

		editImage = (ImageView) findViewById(R.id.ivedit);
		editImage.setImageBitmap(AdManager.editBitmap);

		findViewById(R.id.btnnext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdManager.thumbBitmap = AdManager.editBitmap;
				startActivity(new Intent(Edit_activity.this, Last_activity.class));
			}
		});
	}
}
