/*
 * Counts down to a release date read from the XML settings, choosing the US or UK date by the
 * saved location setting. onCreateView builds the view, sizes the fonts by screen width, wires the
 * share and store buttons, then calls updateData. updateData either shows the raw date text in a
 * banner or starts a one-second Handler tick. Each tick calls updateCounting once the hosting
 * MainFragmentAct has set canStartCountdown. updateCounting fills the month-to-second fields and
 * the share text until the date passes, then sets stopCounting, which ends the tick. releaseDate,
 * sharingStr and stopCounting are fields these methods share.
 */
package com.calvovo.newscountdownapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.framework.DateUtils;
import com.calvovo.framework.DrawableManagerResource;
import com.calvovo.framework.Setting;
import com.calvovo.object.XmlSettingContainer;
import com.callarel.gccodbo3.R;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Date;

public class Fragment_CountdownItem extends Fragment implements View.OnClickListener {
	Context context;
	String title;
	int languageId;

	/**
	 * Keeps the given context and title; a context passed here is kept, and onCreateView falls
	 * back to the activity only when it is null.
	 */
	public Fragment_CountdownItem(Context ctx, String title) {
		super();
		context = ctx;
		this.title = title;		
	}

	// The system restores a fragment through this constructor; it takes its context from the
	// activity in onCreateView.
	public Fragment_CountdownItem() {
		super();
	}

	TextView textMonth;
	TextView textDay;
	TextView textHour;
	TextView textMinute;
	TextView textSecond;
	
	TextView textMonthTitle;
	TextView textDayTitle;
	TextView textHourTitle;
	TextView textMinuteTitle;
	TextView textSecondTitle;
	
	TextView textCountDownSpecial;
	ImageView imgCountDown;
	Button btnTwitter;
	Button btnFacebook;
	Button btnMoreGames;
	DrawableManagerResource imgLoader;
	
	String usTime;
	String ukTime;
	String appTitle;
	/**
	 * Text the Twitter button posts; updateData clears it, and it is rewritten when the date fails
	 * to parse and on each tick.
	 */
	String sharingStr;

	LinearLayout liLayoutCountDownDetail;

	/**
	 * Set once the release time has passed, and read by the tick to stop rescheduling itself;
	 * onCreateView clears it again.
	 */
	boolean stopCounting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		
		// The Twitter key and secret come from the XML settings, and both kits are set up on each
		// view creation so the share button can open the composer.
		TwitterAuthConfig authConfig = new TwitterAuthConfig(XmlSettingContainer.getInstance(getActivity()).getSettingContent().getTwitterKey(), XmlSettingContainer.getInstance(getActivity()).getSettingContent().getTwitterSecret());
		Fabric.with(getActivity(), new Twitter(authConfig));		
		Fabric.with(getActivity(), new TweetComposer());

		View rootView = inflater.inflate(R.layout.frag_countdown, container,
				false);

		imgCountDown = rootView.findViewById(R.id.imgCountDown);
		textCountDownSpecial = rootView
				.findViewById(R.id.textCountDownSpecial);
		textMonth = rootView.findViewById(R.id.textMonth);
		textDay = rootView.findViewById(R.id.textDay);
		textHour = rootView.findViewById(R.id.textHour);
		textMinute = rootView.findViewById(R.id.textMinute);
		textSecond = rootView.findViewById(R.id.textSecond);
		
		textMonthTitle = rootView.findViewById(R.id.textMonthTitle);
		textDayTitle = rootView.findViewById(R.id.textDayTitle);
		textHourTitle = rootView.findViewById(R.id.textHourTitle);
		textMinuteTitle = rootView.findViewById(R.id.textMinuteTitle);
		textSecondTitle = rootView.findViewById(R.id.textSecondTitle);
		
		
		btnTwitter = rootView.findViewById(R.id.btnTwitter);
		btnMoreGames = rootView.findViewById(R.id.btnMoreGames);
		
		liLayoutCountDownDetail = rootView
				.findViewById(R.id.liLayoutCountDownDetail);

		textCountDownSpecial.setVisibility(View.GONE);

		imgLoader = new DrawableManagerResource(getActivity(), 1.0F);
		
		Typeface tfmma = Typeface.createFromAsset(getActivity().getAssets(),
				"dreammma.ttf");
		Typeface tfc = Typeface.createFromAsset(getActivity().getAssets(),
				"charcoal.ttf");

		textCountDownSpecial.setTypeface(tfmma);
		textMonth.setTypeface(tfc, Typeface.BOLD);
		textDay.setTypeface(tfc, Typeface.BOLD);
		textHour.setTypeface(tfc, Typeface.BOLD);
		textMinute.setTypeface(tfc, Typeface.BOLD);
		textSecond.setTypeface(tfc, Typeface.BOLD);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Text sizes follow the screen width in pixels; for example, 600 pixels falls in the 450
		// to 714 band and gives digits 30 and banner 35. A width of exactly 300 matches no band
		// and keeps the starting values 30 and 40.
		float digitTextSize = 30, bannerTextSize = 40;

		if (dm.widthPixels < 300) {
			digitTextSize = 20;
			bannerTextSize = 25;
		} else if (dm.widthPixels > 300 && dm.widthPixels < 450) {
			digitTextSize = 25;
			bannerTextSize = 30;
		} else if (dm.widthPixels >= 450 && dm.widthPixels < 715) {
			digitTextSize = 30;
			bannerTextSize = 35;
		} else if (dm.widthPixels >= 715 && dm.widthPixels <= 1180) {
			digitTextSize = 50;
			bannerTextSize = 40;
		} else if (dm.widthPixels > 1180) {
			digitTextSize = 70;
			bannerTextSize = 60;
		}

		textCountDownSpecial.setTextSize(bannerTextSize);
		textMonth.setTextSize(digitTextSize);
		textDay.setTextSize(digitTextSize);
		textHour.setTextSize(digitTextSize);
		textMinute.setTextSize(digitTextSize);
		textSecond.setTextSize(digitTextSize);

		textMonthTitle.setTypeface(tfc);
		textDayTitle.setTypeface(tfc);
		textHourTitle.setTypeface(tfc);
		textMinuteTitle.setTypeface(tfc);
		textSecondTitle.setTypeface(tfc);

		
		// The composer gets whatever sharingStr holds at tap time, so the text follows the latest
		// tick.
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TweetComposer.Builder builder = new TweetComposer.Builder(getActivity()).text(sharingStr);					
				builder.show();		
			}
		});
		
		btnMoreGames.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tries the market link first; when no activity handles it, the same developer
				// page opens through its web address instead.
				try {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleStudio")));
				} catch (ActivityNotFoundException anfe) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
				}
			}
		});
		
        // Cleared before updateData so that a recreated view ticks again, even after an earlier
        // view had stopped the countdown.
        stopCounting = false;
        
		imgLoader.fetchDrawableOnThread(R.drawable.sample_banner, imgCountDown);

		updateData();

		return rootView;
	}

	/**
	 * Set by updateData from the chosen location's date string, and null when the text does not
	 * match dd/MM/yyyy HH:mm. The tick is only posted when it parsed.
	 */
	Date releaseDate;

	public void updateData() {		
		
		sharingStr = "";
		
		XmlSettingContainer settingInstance = XmlSettingContainer
				.getInstance(context);
		appTitle = settingInstance.getSettingContent().getApptitle();
		ukTime = settingInstance.getSettingContent().getUkreleasedate();
		usTime = settingInstance.getSettingContent().getUsreleasedate();
		
		// Color.parseColor throws on a string it cannot read. The banner swaps the two colors,
		// using the background color for its text and the primary color behind it.
		int colorId = Color.parseColor(settingInstance.getSettingContent().getPrimarycolor());
		int backgroundId = Color.parseColor(settingInstance.getSettingContent().getBackgroundcolor());
		textCountDownSpecial.setTextColor(backgroundId);
		textCountDownSpecial.setBackgroundColor(colorId);		
		
		textMonthTitle.setTextColor(colorId);
		textDayTitle.setTextColor(colorId);
		textHourTitle.setTextColor(colorId);
		textMinuteTitle.setTextColor(colorId);
		textSecondTitle.setTextColor(colorId);

		// The saved location picks which date string is parsed; a UK setting reads the UK date.
		if (Setting.load(Setting.KEY_LOCATION, context).equals(Setting.VALUE_US)) {
			releaseDate = DateUtils.convertToDate(usTime, "dd/MM/yyyy HH:mm");
			
			// Text that is not a date is shown as it is in the banner, the digit block is hidden,
			// and the share text quotes the same text.
			if (releaseDate == null) {
				textCountDownSpecial.setText(usTime);
				
				textCountDownSpecial.setVisibility(View.VISIBLE);
				
				liLayoutCountDownDetail.setVisibility(View.GONE);
				
				sharingStr = appTitle + " will be released within " + usTime + "!";
				
			} else {
				// Start runnable count-down
				handler.postDelayed(runnable, 1000);
			}
		} else if (Setting.load(Setting.KEY_LOCATION, context).equals(Setting.VALUE_UK)) {
			releaseDate = DateUtils.convertToDate(ukTime, "dd/MM/yyyy HH:mm");
			
			if (releaseDate == null) {
				textCountDownSpecial.setText(ukTime);
				
				textCountDownSpecial.setVisibility(View.VISIBLE);
				
				liLayoutCountDownDetail.setVisibility(View.GONE);
				
				sharingStr = appTitle + " will be released within " + ukTime + "!";
				
			} else {
				// Start runnable count-down
				handler.postDelayed(runnable, 1000);
			}
		} else {			
			// Neither location matched, so the first-run flag is set again and the activity
			// closes.
			Setting.updateFirstRun(true, context);
			getActivity().finish();
		}
	}

	public void updateCounting() {
		Date now = new Date();
		// A release time equal to now or already past shows the banner, hides the digits and ends
		// the tick.
		if (releaseDate.compareTo(now) <= 0){
			textCountDownSpecial.setVisibility(View.VISIBLE);
	        liLayoutCountDownDetail.setVisibility(View.GONE);
	        stopCounting = true;
	        
	        sharingStr = appTitle + " has been released! @SampleCountdownApp";
	        
		}
		else {
			// Whole calendar months from now that end by the release, then the rest of the time
			// as days, hours, minutes and seconds.
			Calendar from = Calendar.getInstance();
			// The loop adds 1, 2, 3… months to now until the result lies after the release, then
			// steps back one. For example, with now at noon on the 10th and the release at 08:00
			// on the 25th two months later, +1 and +2 months are not after it but +3 is. So months
			// is 2, and from is noon on the 10th of the release month.
			int months = 0;
			do {
				from.setTime(now);
				from.add(Calendar.MONTH, ++months);
			} while (!from.getTime().after(releaseDate));
			from.setTime(now);
			from.add(Calendar.MONTH, --months);
			// rest holds the whole seconds left after the full months. In the example that is 14
			// days and 20 hours, or 1281600 seconds: days 14, hours 1281600 / 3600 = 356 % 24 =
			// 20, minutes 0 and seconds 0.
			long rest = (releaseDate.getTime() - from.getTimeInMillis()) / 1000;
			long days = rest / 86400, hours = rest / 3600 % 24, minutes = rest / 60 % 60;
			textMonth.setText(String.valueOf(months));
			textDay.setText(String.valueOf(days));
			textHour.setText(String.valueOf(hours));
			textMinute.setText(String.valueOf(minutes));
			// Seconds appear only on screen. The share text stops at minutes and always keeps
			// them, so the example gives "14 Days, 20 Hours and 0 Minutes until …".
			textSecond.setText(String.valueOf(rest % 60));
			
			// Leave out the parts that are zero
			sharingStr = (months != 0 ? String.valueOf(months) + " Months, " : "")
					+ (days != 0 ? String.valueOf(days) + " Days, " : "")
					+ (hours != 0 ? String.valueOf(hours) + " Hours and " : "")
					+ String.valueOf(minutes) + " Minutes until " + appTitle + " is released! @SampleCountdownApp";
			
		}
	}

	/*
	 * Runnable update Counting
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			// The tick keeps rescheduling while there is no activity or while the news load has
			// not yet set canStartCountdown. It only skips the update until then.
			if (getActivity() != null) {
				if (((MainFragmentAct) getActivity()).canStartCountdown) {
					updateCounting();
				}
			}
			
			// Until stopCounting is set, every tick posts the next one a second later, whether or
			// not it updated anything.
			if (!stopCounting) {
				handler.postDelayed(runnable, 1000);
			}
			
		}
	};

	/**
	 * new Handler() binds to the looper of the thread that creates the fragment. The tick is
	 * posted to it, and onDestroyView removes pending ticks from it.
	 */
	Handler handler = new Handler();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The tick stops with its view; the next view starts it again in updateData.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		// Every id falls to the default branch; the buttons get their own listeners in
		// onCreateView.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
