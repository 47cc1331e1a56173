/*
 * Hosts five fragment pages in a ViewPager, with a footer of five buttons and a banner ad, all
 * styled from XmlSettingContainer. onCreate configures the global image loader. On first run it
 * shows the region dialog; otherwise it runs loadXmlSettingData, loadControl, loadData and
 * updateLanguage straight away. The dialog's dismiss listener runs that same sequence, so
 * settings-driven setup waits until a region has been chosen. Footer clicks move the pager, and
 * page changes recolour the footer through updateFooter. Positions 0 to 4 mean the same page in
 * onClick, updateFooter and SectionsPagerAdapter.
 */
package com.calvovo.newscountdownapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvovo.framework.BaseFragmentActivity;
import com.calvovo.framework.Setting;
import com.calvovo.object.XmlSettingContainer;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.callarel.gccodbo3.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainFragmentAct extends BaseFragmentActivity implements
		View.OnClickListener, AdListener {

	RelativeLayout reLayoutCountDown, reLayoutNews, reLayoutVideos,
			reLayoutTwitter, reLayoutWallpaper;

	Button btnCountDown, btnNews, btnVideos, btnTwitter, btnWallpaper;

	LinearLayout liLayoutAdview, liLayoutMain;

	SectionsPagerAdapter sectionAdapter;

	ViewPager mPager;

	boolean fullscreenLoadComplete;

	private InterstitialAd interstitial;

	int languageId;

	/**
	 * Both interstitial values are read from the settings in loadControl.
	 */
	String interstitialId;
	int interstitialTimeInSecond;

	Handler handlerAds;

	boolean canStartCountdown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fullscreenLoadComplete = false;

		setContentView(R.layout.activity_fragment_main);

		// Images are cached on disc and in memory, scaled exactly to their target, and faded in
		// over 300 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// The disc cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes. The memory cache
		// holds weak references, so bitmaps can be reclaimed under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024).build();

		// The loader is a process-wide singleton, so this init must run before
		// ImageLoader.getInstance() is used to display images.
		ImageLoader.getInstance().init(config);

		// On first run, loadControl and the rest are deferred to the dialog's dismiss, because
		// they depend on the region being saved.
		if (Setting.checkFirstRun(MainFragmentAct.this)) {
			showCountryChoose();
		} else {
			loadXmlSettingData();

			loadControl();
			loadData();
			updateLanguage();
		}

		// Logs a Base64 SHA digest of each signing certificate of the named package under the tag
		// "KeyHash:". Both exceptions are swallowed, so startup continues.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.calvovo.newscountdownapp",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void loadControl() {
		super.loadControl();

		liLayoutMain = findViewById(R.id.liLayoutMain);
		liLayoutAdview = findViewById(R.id.liLayoutAdview);

		btnCountDown = findViewById(R.id.btnCountDown);
		btnNews = findViewById(R.id.btnNews);
		btnVideos = findViewById(R.id.btnVideos);
		btnTwitter = findViewById(R.id.btnTwitter);
		btnWallpaper = findViewById(R.id.btnWallPaper);

		reLayoutCountDown = findViewById(R.id.reLayoutCountdown);
		reLayoutNews = findViewById(R.id.reLayoutNews);
		reLayoutVideos = findViewById(R.id.reLayoutVideos);
		reLayoutTwitter = findViewById(R.id.reLayoutTwitter);
		reLayoutWallpaper = findViewById(R.id.reLayoutWallpaper);

		btnCountDown.setOnClickListener(this);
		btnNews.setOnClickListener(this);
		btnVideos.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnWallpaper.setOnClickListener(this);

		XmlSettingContainer container = XmlSettingContainer
				.getInstance(MainFragmentAct.this);

		// Color.parseColor throws IllegalArgumentException on a malformed colour string, and
		// Integer.parseInt throws NumberFormatException if the interstitial time is not numeric.
		liLayoutMain.setBackgroundColor(Color.parseColor(container
				.getSettingContent().getBackgroundcolor()));
		interstitialId = container.getSettingContent().getInterstitualid();
		interstitialTimeInSecond = Integer.parseInt(container
				.getSettingContent().getInterstitualtime());

		handlerAds = new Handler();

		mPager = findViewById(R.id.pager);
		sectionAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),
				this);
		mPager.setAdapter(sectionAdapter);
		// Swipes reach updateFooter through this listener, keeping the highlighted footer cell in
		// step with the visible page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateFooter(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mPager.setCurrentItem(0);

		// Clears any earlier banner so that only one AdView sits in the container.
		liLayoutAdview.removeAllViews();
		AdView adview = new AdView(MainFragmentAct.this, AdSize.BANNER,
				container.getSettingContent().getBannerid());

		liLayoutAdview.addView(adview);

		AdRequest adRequest = new AdRequest();

		adview.loadAd(adRequest);

		// Paints the footer for page 0 explicitly, so the first cell is highlighted from the
		// start.
		updateFooter(0);
	}

	@Override
	protected void loadData() {
		super.loadData();

	}

	/**
	 * Each call creates a new interstitial and registers this activity as its listener.
	 * onReceiveAd then shows the ad once it is ready.
	 */
	public void loadInterstitialAds() {
		interstitial = new InterstitialAd(this, interstitialId);

		AdRequest adRequest = new AdRequest();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
	}

	public void showCountryChoose() {
		// Region choice dialog shown on first run
		View dialoglayout = getLayoutInflater().inflate(R.layout.dialog_location, null);

		Button btnUS = dialoglayout.findViewById(R.id.btnUS);
		Button btnUK = dialoglayout.findViewById(R.id.btnUK);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please choose your region");
		builder.setView(dialoglayout);
		final AlertDialog dialog = builder.create();
		// Runs the deferred setup once the dialog closes. Both region buttons save their choice
		// and clear the first-run flag before dismissing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

				loadXmlSettingData();

				loadControl();
				loadData();
				updateLanguage();
			}
		});
		
		btnUS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Setting.save(Setting.KEY_LOCATION, Setting.VALUE_US, MainFragmentAct.this);
				Setting.updateFirstRun(false, MainFragmentAct.this);
				dialog.dismiss();
			}
		});

		btnUK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Setting.save(Setting.KEY_LOCATION, Setting.VALUE_UK, MainFragmentAct.this);
				Setting.updateFirstRun(false, MainFragmentAct.this);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	/**
	 * First resets all five footer cells to the same fixed colour, then paints only the selected
	 * one with the configured primary colour. For example, position 2 highlights Videos. A
	 * position outside 0 to 4 leaves every cell in the fixed colour.
	 */
	public void updateFooter(int position) {
		int primaryColorId = Color.parseColor(XmlSettingContainer.getInstance(
				MainFragmentAct.this).getSettingContent().getPrimarycolor());
		
		
		reLayoutCountDown.setBackgroundColor(Color.parseColor("#7a7e83"));
		reLayoutNews.setBackgroundColor(Color.parseColor("#7a7e83"));
		reLayoutVideos.setBackgroundColor(Color.parseColor("#7a7e83"));
		reLayoutTwitter.setBackgroundColor(Color.parseColor("#7a7e83"));
		reLayoutWallpaper.setBackgroundColor(Color.parseColor("#7a7e83"));

		switch (position) {
		case 0:
			reLayoutCountDown.setBackgroundColor(primaryColorId);
			break;
		case 1:
			reLayoutNews.setBackgroundColor(primaryColorId);
			break;
		case 2:
			reLayoutVideos.setBackgroundColor(primaryColorId);
			break;
		case 3:
			reLayoutTwitter.setBackgroundColor(primaryColorId);
			break;
		case 4:
			reLayoutWallpaper.setBackgroundColor(primaryColorId);
			break;

		}
	}

	public void publishFeedDialog(String content) {
		Bundle params = new Bundle();
		params.putString("name", getString(R.string.app_name));
		params.putString("caption", content);
		params.putString("picture", "http://cdn.example/image/icon_news_app.png");
	}

	/**
	 * Button-to-page mapping must match the case order in SectionsPagerAdapter.getItem.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCountDown:
			mPager.setCurrentItem(0);
			break;
		case R.id.btnNews:
			mPager.setCurrentItem(1);
			break;
		case R.id.btnVideos:
			mPager.setCurrentItem(2);
			break;
		case R.id.btnTwitter:
			mPager.setCurrentItem(3);
			break;
		case R.id.btnWallPaper:
			mPager.setCurrentItem(4);
			break;
		}
	}

	public void updateButtonMenu(int position) {

	}

	/**
	 * getItem builds a new fragment for a position, passing the activity context and a title.
	 * FragmentPagerAdapter calls it only when the manager holds no fragment for that position yet.
	 * Because getCount is 5, only positions 0 to 4 are requested, so the null default is not
	 * returned.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		Context context;

		public SectionsPagerAdapter(FragmentManager fm, Context ctx) {
			super(fm);
			context = ctx;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new Fragment_CountdownItem(context,
						"Fragment Countdown");
				break;
			case 1:
				fragment = new Fragment_NewsItem(context, "Fragment News");
				break;
			case 2:
				fragment = new Fragment_VideosItem(context, "Fragment Videos");
				break;
			case 3:
				fragment = new Fragment_TwitterItem(context, "Fragment Twitter");
				break;
			case 4:
				fragment = new Fragment_WallpaperItem(context,
						"Fragment Wallpaper");
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Title";
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	/**
	 * The banner has no listener set here, so this callback is driven by the interstitial. It
	 * shows the interstitial only when isReady reports true.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		if (interstitial.isReady()) {
			interstitial.show();
		}
	}
}
