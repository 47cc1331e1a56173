/*
 * Plain holder for the app's configurable strings: two colours, ad unit ids and an interstitial
 * timing value, a title with two release dates, a search query, a feed id with two hashtags, and
 * an API key and secret. XmlSettingContainer.load fills every field from string resources, and
 * until then each getter returns null. All values stay raw strings, so any parsing into colours,
 * numbers or dates is left to whoever reads them. The setters accept any value, including null.
 */
package com.calvovo.object;

public class AppSetting {
    
    /**
     * Colour values are kept exactly as written in the resources; no format check is done here.
     */
    private String primarycolor;
    private String backgroundcolor;
    
    /**
     * interstitualtime is kept as text like the ids, so converting it to a number is up to the
     * reader.
     */
    private String bannerid;
    private String interstitualid;
    private String interstitualtime;
    
    private String apptitle;
    /**
     * Release dates are unparsed strings, so their format is whatever the resources hold.
     */
    private String usreleasedate;
    private String ukreleasedate;
   
    private String searchquery;
    
    /**
     * Feed settings are an id and two hashtags, loaded from the twitterfeed resources.
     */
    private String twitterId;
    private String firsthashtag;
    private String secondhashtag;
    
    /**
     * API credentials are read from the twitterapiinfo resources and exposed through plain
     * getters.
     */
    private String twitterKey;
    private String twitterSecret;
    

    public String getPrimarycolor() {
        return primarycolor;
    }

    public void setPrimarycolor(String primarycolor) {
        this.primarycolor = primarycolor;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String getBannerid() {
        return bannerid;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public String getInterstitualid() {
        return interstitualid;
    }

    public void setInterstitualid(String interstitualid) {
        this.interstitualid = interstitualid;
    }

    public String getInterstitualtime() {
        return interstitualtime;
    }

    public void setInterstitualtime(String interstitualtime) {
        this.interstitualtime = interstitualtime;
    }

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public String getUsreleasedate() {
        return usreleasedate;
    }

    public void setUsreleasedate(String usreleasedate) {
        this.usreleasedate = usreleasedate;
    }

    public String getUkreleasedate() {
        return ukreleasedate;
    }

    public void setUkreleasedate(String ukreleasedate) {
        this.ukreleasedate = ukreleasedate;
    }

    public String getSearchquery() {
        return searchquery;
    }

    public void setSearchquery(String searchquery) {
        this.searchquery = searchquery;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getFirsthashtag() {
        return firsthashtag;
    }

    public void setFirsthashtag(String firsthashtag) {
        this.firsthashtag = firsthashtag;
    }

    public String getSecondhashtag() {
        return secondhashtag;
    }

    public void setSecondhashtag(String secondhashtag) {
        this.secondhashtag = secondhashtag;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public void setTwitterKey(String twitterKey) {
        this.twitterKey = twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }
}
