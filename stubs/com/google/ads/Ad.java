/* Stand-in for the Google AdMob SDK (com.google.ads), which no registry here serves: a plain placeholder that lets the app run; it shows no real ads. */
package com.google.ads;

public interface Ad {
}
