/* Stand-in for the Google AdMob SDK (com.google.ads), which no registry here serves: a plain placeholder that lets the app run; it shows no real ads. */
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
