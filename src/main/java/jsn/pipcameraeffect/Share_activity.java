/*
 * Displays the image at AdManager.imagePath with its path as text, and lets the user send it to
 * another app. Three buttons first check that a named package is installed, then build an
 * ACTION_SEND intent holding a file URI to the image. Each picks the first resolved activity whose
 * class name contains a keyword and launches it directly. The more button opens the system chooser
 * instead. Back, home and the system back key only finish the screen. onDestroy clears
 * AdManager.creationBitmap, which MyCreationActivity sets before opening this screen.
 */
package jsn.pipcameraeffect;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * Shows the image at AdManager.imagePath and shares that file, either to one named app or to any
 * app that handles ACTION_SEND.
 */
public class Share_activity extends Activity{

    /**
     * Rebuilt by each named share button, so it holds the last intent built.
     */
    Intent shareIntent;
    ActivityInfo targetInfo;
    ComponentName targetComponent;
    private Bitmap previewBitmap,cachedBitmap,imageBitmap;
    ImageView photoView,facebookButton,instagramButton,moreButton,twitterButton,homeButton,backButton;
    /**
     * shareUri is rebuilt with Uri.fromFile on every share. imageUri is parsed from the raw path
     * in onCreate and is read only by the more button as a loaded check.
     */
    private Uri shareUri,imageUri;
    TextView pathText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        facebookButton = (ImageView)findViewById(R.id.img_fb);
        twitterButton =(ImageView)findViewById(R.id.img_twitter);
        instagramButton =(ImageView)findViewById(R.id.img_instagram);
        moreButton =(ImageView)findViewById(R.id.img_more);
        backButton =(ImageView)findViewById(R.id.imgback_share);
        homeButton =(ImageView)findViewById(R.id.img_home);
        photoView =(ImageView)findViewById(R.id.imgphoto);
        pathText =(TextView)findViewById(R.id.text_path);

    // Both branches load the same file from AdManager.imagePath. creationBitmap only decides which
    // field holds the displayed bitmap.
    if(AdManager.creationBitmap==null){
            imageBitmap = BitmapFactory.decodeFile(AdManager.imagePath);
            photoView.setImageBitmap(imageBitmap);
            pathText.setText(AdManager.imagePath);
            imageUri=Uri.parse(AdManager.imagePath);

            // A second decode of the same file, held until onDestroy sets the field to null.
            previewBitmap = BitmapFactory.decodeFile(AdManager.imagePath);
        }else{
            cachedBitmap = BitmapFactory.decodeFile(AdManager.imagePath);
            photoView.setImageBitmap(cachedBitmap);
            pathText.setText(AdManager.imagePath);
            imageUri=Uri.parse(AdManager.imagePath);

            previewBitmap = BitmapFactory.decodeFile(AdManager.imagePath);
        }

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The install check comes first, so a missing app gets the toast without any
                // intent being built or queried.
                if(isPackageInstalled("com.facebook.katana")){
                    try{
                        // Both branches build the same file URI from AdManager.imagePath.
                        if(AdManager.creationBitmap==null){
                            shareUri = Uri.fromFile(new File(AdManager.imagePath));
                        }else{

                            shareUri = Uri.fromFile(new File(AdManager.imagePath));
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is always image/png, whatever format the file has.
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        PackageManager pm = v.getContext().getPackageManager();
                        // Lists every activity that accepts this send intent. The loop keeps the
                        // first whose class name contains "facebook"; if none does, the click ends
                        // with no message.
                        List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
                        ResolveInfo match = null;
                        for(ResolveInfo info : list){
                            if(info.activityInfo.name.contains("facebook")){
                                match = info;
                                break;
                            }
                        }
                        if(match == null){
                            return;
                        }
                        targetInfo = match.activityInfo;
                        targetComponent =  new ComponentName(targetInfo.applicationInfo.packageName, targetInfo.name);
                        // The explicit component means only the matched activity starts; NEW_TASK
                        // is needed to start it in its own task.
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setComponent(targetComponent);
                        Toast.makeText(getApplicationContext(),"Share With Facebook",Toast.LENGTH_SHORT).show();
                        v.getContext().startActivity(shareIntent);
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Share Failed",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Facebook is not installed...",Toast.LENGTH_SHORT).show();
                }

            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the facebook button, with this package name and the keyword
                // "twitter".
                if(isPackageInstalled("com.twitter.android")){
                    try{
                        if(AdManager.creationBitmap==null){
                            shareUri = Uri.fromFile(new File(AdManager.imagePath));
                        }else{
                            shareUri = Uri.fromFile(new File(AdManager.imagePath));
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        PackageManager pm = v.getContext().getPackageManager();
                        List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
                        ResolveInfo match = null;
                        for(ResolveInfo info : list){
                            if(info.activityInfo.name.contains("twitter")){
                                match = info;
                                break;
                            }
                        }
                        if(match == null){
                            return;
                        }
                        targetInfo = match.activityInfo;
                        targetComponent =  new ComponentName(targetInfo.applicationInfo.packageName, targetInfo.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // Unlike the facebook button, RESET_TASK_IF_NEEDED is added next to
                        // NEW_TASK.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED| Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setComponent(targetComponent);
                        Toast.makeText(getApplicationContext(),"Share With Twitter",Toast.LENGTH_SHORT).show();
                        v.getContext().startActivity(shareIntent);
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Share Failed",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Twitter is not installed...",Toast.LENGTH_SHORT).show();
                }

            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps and flags as the twitter button, with this package name and the
                // keyword "instagram".
                if(isPackageInstalled("com.instagram.android")){
                    try{
                        if(AdManager.creationBitmap==null){
                            shareUri = Uri.fromFile(new File(AdManager.imagePath));
                        }else{
                            shareUri = Uri.fromFile(new File(AdManager.imagePath));
                        }
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        PackageManager pm = v.getContext().getPackageManager();
                        List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
                        ResolveInfo match = null;
                        for(ResolveInfo info : list){
                            if(info.activityInfo.name.contains("instagram")){
                                match = info;
                                break;
                            }
                        }
                        if(match == null){
                            return;
                        }
                        targetInfo = match.activityInfo;
                        targetComponent =  new ComponentName(targetInfo.applicationInfo.packageName, targetInfo.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED| Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setComponent(targetComponent);
                        Toast.makeText(getApplicationContext(),"Share With Instagram",Toast.LENGTH_SHORT).show();
                        v.getContext().startActivity(shareIntent);
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Share Failed",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Instagram is not installed...",Toast.LENGTH_SHORT).show();
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share_activity.this.finish();
            }
        });

        // Home does the same as back: it only finishes this screen.
        homeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Share_activity.this.finish();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imageUri is set in both branches of onCreate; the toast appears only if it is
                // still null.
                if (imageUri != null) {
                    shareImage();
                } else {
                    Toast.makeText(getApplicationContext(),"Image Not Loaded",Toast.LENGTH_SHORT).show();
                }
            }
        });



    }

    private void shareImage(){
        try{
            Toast.makeText(getApplicationContext(),"Share Image",Toast.LENGTH_SHORT).show();

            Intent shareIntent = new Intent();
            if(AdManager.creationBitmap==null){

                shareUri = Uri.fromFile(new File(AdManager.imagePath));
            }else{

                shareUri = Uri.fromFile(new File(AdManager.imagePath));
            }

           shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            Intent share =Intent.createChooser(shareIntent,"Share image using");
            startActivity(share);
        }catch (Exception e){
            // Failures are only logged under the tag "Exception"; the user sees no toast.
            Log.i("Exception", e.getMessage().toString());
        }
    }



    /**
     * Any exception from getPackageInfo counts as not installed.
     */
    private boolean isPackageInstalled(String packagename) {

        // Starts true and turns false only if getPackageInfo throws, for example
        // NameNotFoundException for an absent package.
        boolean found = true;

        try {

            // The returned PackageInfo is not used; only whether the lookup throws matters.
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

        }catch (Exception e){
            found = false;
        }

        return found;
    }


    @Override
    protected void onDestroy() {
        // Clears the static bitmap, so the next visit sees a null creationBitmap unless the caller
        // sets it again.
        AdManager.creationBitmap=null;
        // Only previewBitmap is set to null here; imageBitmap and cachedBitmap keep their
        // references.
        previewBitmap= null;

        super.onDestroy();
    }
    @Override
    public void onBackPressed() {

        // Finishes directly instead of calling super, the same as the back and home buttons.
        finish();

    }

}
