/*
 * Shows the image files saved in the app-title folder on external storage as a grid, and starts a
 * new edit from a gallery pick. A pick (request 12) is copied into the temp file and cropped at
 * 3:4 (request 3). The decoded crop then goes to Edit_activity through the static
 * AdManager.editBitmap. A tap on a grid cell decodes that file and passes it, with its path, to
 * Share_activity through AdManager statics. imagePaths is the list the adapter wraps, so adds and
 * removes through either one change the grid; the delete dialog edits the list directly and then
 * refreshes the adapter.
 */
package jsn.pipcameraeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also receives interstitial ad callbacks. Of these, only onAdLoaded acts: it shows the shared
 * AdManager.interstitialAd once that ad reports it has loaded.
 */
public class MyCreationActivity extends Activity implements InterstitialAdListener{
    GridView gridView;
    Bitmap cropbitmap;
    /**
     * Absolute file paths backing the grid, so a grid position equals the index in this list.
     */
    ArrayList<String> imagePaths;
    ImageGridAdapter adapter;
    private String storageDir;
    ImageView emptyView, backButton;
    private FloatingActionButton fab;
    private Bitmap selectedBitmap;
    private LinearLayout adContainer;

    /**
     * Scratch file for pick-and-crop. The picked image is written here, the crop screen gets this
     * path, and the result is decoded from it. It is set in onCreate, so startCrop must not run
     * before onCreate.
     */
    File temp;
    /**
     * Request code 3 brings the result back to onActivityResult. SCALE with ASPECT_X 3 and
     * ASPECT_Y 4 asks the crop screen for a 3:4 frame, for example 300 by 400 pixels.
     */
    private void startCrop(){
        Intent i=new Intent(this,CropImage.class);
        i.putExtra(CropImage.IMAGE_PATH,temp.getPath());
        i.putExtra(CropImage.SCALE,true);
        i.putExtra(CropImage.ASPECT_X,3);
        i.putExtra(CropImage.ASPECT_Y,4);

        startActivityForResult(i,3);
    }
    /**
     * Reads in chunks of up to 1024 bytes until read returns -1. Only the count actually read is
     * written, so a short last chunk of, say, 300 bytes adds no stale buffer bytes. Neither stream
     * is closed here.
     */
    public static void copyStream(InputStream input,OutputStream output)throws IOException{
        byte buffer[]=new byte[1024];
        int bytesRead;
        while((bytesRead=input.read(buffer))!=-1){
            output.write(buffer,0,bytesRead);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode==RESULT_OK) {

            switch (requestCode) {

                // image picked from the gallery: copy it to the temp file, then crop
                case 12:
                    // Any exception here, such as a null data intent or an unreadable URI, is
                    // swallowed; no crop starts and nothing is shown.
                    try {
                        InputStream inputStream =getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream=new FileOutputStream(temp);
                        copyStream(inputStream, fileOutputStream);
                        // Closing the output before startCrop makes sure the bytes are in temp
                        // before the crop screen reads that file.
                        fileOutputStream.close();
                        inputStream.close();
                        startCrop();
                    }catch (Exception e){}
                    break;
                // Request 2 crops whatever temp already holds, without copying; nothing in this
                // file starts request 2.
                case 2:

                    startCrop();
                    break;
                // crop finished: hand the cropped image to the editor
                case 3:
                    Intent editIntent=new Intent(this,Edit_activity.class);
                    // The returned path only decides whether to continue: a null path leaves this
                    // screen as it is. The bitmap itself is read from temp.
                    String path=data.getStringExtra(CropImage.IMAGE_PATH);
                    if (path == null) {
                        return;
                    }
                    cropbitmap=BitmapFactory.decodeFile(temp.getPath());
                    // The bitmap travels through the static AdManager.editBitmap rather than as an
                    // intent extra.
                    AdManager.editBitmap= cropbitmap;
                    startActivity(editIntent);

                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        adContainer=(LinearLayout)findViewById(R.id.native_ad_container);
        // The small native ad is placed into the container before the rest of the screen is set
        // up.
        AdManager.showNativeSmallAd(this, adContainer);

        backButton=(ImageView)findViewById(R.id.imgback_creation);
        emptyView=(ImageView)findViewById(R.id.img_mycreation);


        imagePaths=new ArrayList<String>();
        gridView=(GridView) findViewById(R.id.grv_mycreation);
        // The adapter wraps imagePaths itself, so adapter.add in the folder scan below also fills
        // imagePaths.
        adapter=new ImageGridAdapter(MyCreationActivity.this,R.layout.grid_mycreation_gridadpater,imagePaths);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        // The literal "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted
        // storage, temp goes to the app's internal files directory.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            temp=new File(Environment.getExternalStorageDirectory(),"temp_photo.jpg");
        }else{
            temp=new File(getFilesDir(),"temp_photo.jpg");
        }
        fab=(FloatingActionButton)findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is requested in the same click that opens the picker; whether
                // it shows is up to AdManager.
                AdManager.showFacebookInterstitial(MyCreationActivity.this,AdManager.fbInterstitialId);
                Intent pickIntent=new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 12);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(),Share_activity.class);
                // Each tap decodes the full file. The bitmap and path reach Share_activity through
                // AdManager statics, not the intent.
                selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
                AdManager.creationBitmap = selectedBitmap;
                AdManager.imagePath = imagePaths.get(position);
                // If Share_activity is already in the back stack, the activities above it are
                // cleared and it comes to the top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MyCreationActivity.this.startActivity(intent);
            }
        });

        // Creates the folder if it is absent, then lists it. If listFiles returns null, for
        // example on unreadable storage, the loop throws and the catch leaves the grid empty.
        // Subfolders are skipped, and the order is whatever listFiles returns.
        try {
            storageDir = Environment.getExternalStorageDirectory().toString();
            new File(storageDir + "/" + AdManager.appTitle).mkdirs();
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ AdManager.appTitle;
            File directory = new File(path);
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    adapter.add(files[i].getAbsolutePath());
                }
            }
        }catch (Exception e){

        }
        // The placeholder is shown only when the scan found no file. It is set once here; the
        // delete dialog does not change emptyView.
        if(!imagePaths.isEmpty()){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Broadcasts the plain action string "ACTION_CLOSE" to any receiver registered for
                // it, then finishes this screen.
                Intent intent=new Intent("ACTION_CLOSE");
                sendBroadcast(intent);
                finish();
            }
        });

    }


    /**
     * Each cell shows the decoded file, the file name after the last slash, and a delete button
     * that opens the confirm dialog for that cell's position.
     */
    public class ImageGridAdapter extends ArrayAdapter {
        Context context;
        LayoutInflater inflater;
        List<String> items;
        private String currentPath;
        private SparseBooleanArray checkedItems = new SparseBooleanArray();

        public ImageGridAdapter(Context context, int textViewResourceId,
                                List<String> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }



        /**
         * Removes the path from the list and deletes the file on disk. remove(Object) routes here,
         * so ArrayAdapter.remove also deletes the file.
         */
        public void removeItem(String name){
            items.remove(name);
            new File(name).delete();
            notifyDataSetChanged();
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and its child views are looked up once; recycled cells reuse
            // the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.grid_mycreation_gridadpater, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.myImage);

                holder.deleteButton = (ImageView)convertView
                        .findViewById(R.id.delete);
                holder.caption = (TextView) convertView
                        .findViewById(R.id.textview);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Bound on every call, so a recycled cell shows its new file and deletes that one.
            currentPath = items.get(position);
            // For example, /storage/emulated/0/App/img1.jpg gives img1.jpg. A path with no slash
            // gives the whole string, because lastIndexOf returns -1 and -1 + 1 is 0.
            String fileName=currentPath.substring(currentPath.lastIndexOf("/") + 1);
            holder.caption.setText(fileName);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {


                    // position is captured as final, so the dialog targets the index this cell had
                    // when it was last bound.
                    showConfirmDialog(context,"Are you Sure to Delete?", position);
                }
            });

            // Decodes the whole file each time a cell is bound, including during scrolling.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(items.get(position)));
            return convertView;
        }
        @Override
        public void remove(Object object) {
            removeItem((String) object);
        }
        private class ViewHolder {
            ImageView image;
            public ImageView deleteButton;
            public TextView caption;
        }
    }
    /**
     * OK deletes the file at imagePaths[pos] if it exists, or shows a "not exist" toast, then
     * removes the entry and redraws. Cancel only dismisses the dialog.
     */
    public void showConfirmDialog(Context ctx,String msg, final int pos){
        final AlertDialog confirmDialog = new AlertDialog.Builder(ctx)
                .create();
        confirmDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        try {
                            // list entries already hold the absolute file path
                            File fdelete = new File(imagePaths.get(pos));
                            if (fdelete.exists()) {
                                fdelete.delete();

                            } else {
                                Toast.makeText(getApplicationContext(),"not exist",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }

                        // Runs even when the file was missing or the delete threw, so the grid
                        // entry always goes. Because pos is an int, this is the index overload of
                        // remove.
                        imagePaths.remove(pos);

                        adapter.notifyDataSetChanged();
                        // invalidateViews makes every visible cell rebind, so the cells after pos
                        // show their shifted files.
                        gridView.invalidateViews();
                    }
                });

        confirmDialog.setButton2(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setMessage(msg);
        confirmDialog.show();
    }
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown only when it exists and has finished loading.
        if (AdManager.interstitialAd != null && AdManager.interstitialAd.isAdLoaded()) {
            AdManager.interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }
    @Override
    protected void onDestroy(){
        // Releases the shared interstitial when this screen ends; the AdManager.interstitialAd
        // field is not set to null here.
        if (AdManager.interstitialAd != null) {
            AdManager.interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
