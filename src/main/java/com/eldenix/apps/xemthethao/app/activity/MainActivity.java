/*
 * Hosts the app's three tabs. Each tab is backed by a fragment created once in onCreate and
 * swapped into fragment_container on tap, while setActiveTab marks the chosen tab and shows its
 * arrow. The activity also places a banner ad in adLayout and forwards pause, resume and destroy
 * to it. A shared ImageFetcher is built lazily by getImageFetcher. onResume, onPause and onDestroy
 * use that field directly, so it must already have been created through the getter before they
 * run.
 */
package com.eldenix.apps.xemthethao.app.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.eldenix.apps.xemthethao.app.R;
import com.eldenix.apps.xemthethao.app.fragment.HighlightFragment;
import com.eldenix.apps.xemthethao.app.fragment.LiveFragment;
import com.eldenix.apps.xemthethao.app.fragment.ScheduleFragment;
import com.eldenix.apps.xemthethao.utils.Constants;
import com.eldenix.apps.xemthethao.utils.imagecache.ImageCache;
import com.eldenix.apps.xemthethao.utils.imagecache.ImageFetcher;

public class MainActivity extends FragmentActivity {

    LinearLayout tabLive;
    LinearLayout tabHighlight;
    LinearLayout tabSchedule;

    LinearLayout tabLiveArrow;
    LinearLayout tabHighlightArrow;
    LinearLayout tabScheduleArrow;

    // Fragments
    LiveFragment liveFragment;
    HighlightFragment hightlightFragment;
    ScheduleFragment scheduleFragment;
    
    private ImageFetcher mImageFetcher;
    
    private AdView adView;
   	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_main);

        tabLive = (LinearLayout) findViewById(R.id.tabLive);
        tabHighlight = (LinearLayout) findViewById(R.id.tabHighlight);
        tabSchedule = (LinearLayout) findViewById(R.id.tabSchedule);

        tabLiveArrow = (LinearLayout) findViewById(R.id.tabLiveArrow);
        tabHighlightArrow = (LinearLayout) findViewById(R.id.tabHighlightArrow);
        tabScheduleArrow = (LinearLayout) findViewById(R.id.tabScheduleArrow);
        
        // Set font for Title
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ((TextView)findViewById(R.id.title1)).setTypeface(tf);
        ((TextView)findViewById(R.id.title2)).setTypeface(tf);
        ((TextView)findViewById(R.id.title3)).setTypeface(tf);

        tabLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openLive();
            }
        });
        tabHighlight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openHighlight();
            }
        });
        tabSchedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openSchedule();
            }
        });

        // Kept in fields so that each tab switch reuses the same fragment instance instead of
        // building a new one.
        liveFragment = new LiveFragment();
        hightlightFragment = new HighlightFragment();
        scheduleFragment = new ScheduleFragment();

        // The first fragment is added rather than replaced, since the container starts empty; tab
        // 0 is then marked to match.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, liveFragment).commit();
        setActiveTab(0);
        
        // create an ad
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
        layout.addView(adView);
        
        // create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        
        // start loading the ad
        adView.loadAd(adRequest);
    }
    
    /**
     * Builds the shared ImageFetcher. It passes five times the team_logo_size dimension in pixels
     * (a 48 px size gives 240), registers the cache through the support fragment manager, and
     * turns on fade-in for loaded images. Called only from getImageFetcher.
     */
    private void initImageFetcher() {
        // IMAGE_CACHE_DIR names this cache. Its memory share is a quarter of app memory.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, Constants.IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        
        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        mImageFetcher = new ImageFetcher(this, this.getResources().getDimensionPixelSize(R.dimen.team_logo_size)*5);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(true);
    }

    /**
     * index must be 0, 1 or 2, in the order live, highlight, schedule. Any other value throws
     * ArrayIndexOutOfBoundsException after all tabs have already been cleared. For
     * setActiveTab(1), all three tabs are deselected and their arrows hidden, then the highlight
     * tab is selected and its arrow shown.
     */
    private void setActiveTab(int index) {
        LinearLayout[] tabs = new LinearLayout[]{
                tabLive, tabHighlight, tabSchedule
        };
        LinearLayout[] tabArrows = new LinearLayout[]{
                tabLiveArrow, tabHighlightArrow, tabScheduleArrow
        };
        for (LinearLayout tab : tabs) {
            tab.setSelected(false);
        }
        for (LinearLayout tabArrow : tabArrows) {
            tabArrow.setVisibility(View.INVISIBLE);
        }

        tabs[index].setSelected(true);
        tabArrows[index].setVisibility(View.VISIBLE);
    }

    private void setFragment(Fragment frag) {
        try {
            // replace removes whatever fragment is in the container. Any exception from the
            // transaction, such as committing after state has been saved, is printed and ignored,
            // and the tab already marked by setActiveTab stays marked.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, frag).commit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openLive() {
        setActiveTab(0);
        setFragment(liveFragment);
    }

    private void openHighlight() {
        setActiveTab(1);
        setFragment(hightlightFragment);
    }

    private void openSchedule() {
        setActiveTab(2);
        setFragment(scheduleFragment);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the fetcher work that onPause told to stop early.
        mImageFetcher.setExitTasksEarly(false);
        
        if ( adView != null ) {
        	adView.resume();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, mirroring its resume after super.onResume.
        if ( adView != null ) {
        	adView.pause();
        }
    	super.onPause();
        // Tells in-flight image work to stop early, then flushes the cache; both happen each time
        // the activity leaves the foreground.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        if ( adView != null ) {
            adView.destroy();
        }
        super.onDestroy();
        // Closing the cache is the last step, after the ad and the activity itself have been torn
        // down.
        mImageFetcher.closeCache();
    }
    
    public ImageFetcher getImageFetcher() {
        // Creates the fetcher on the first call; later calls return the same instance.
        if ( mImageFetcher == null ) {
        	initImageFetcher();
        }
    	return mImageFetcher;
    }
}
