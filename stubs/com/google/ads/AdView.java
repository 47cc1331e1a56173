/* Stand-in for the Google AdMob SDK (com.google.ads), which no registry here serves: a plain placeholder that lets the app run; it shows no real ads. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A solid bar of the banner's size with the word "Ad".
 */
public class AdView extends TextView implements Ad {

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setBackgroundColor(Color.rgb(60, 110, 60));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void loadAd(AdRequest request) {
    }
}
