/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {

    /**
     * Opens Twitter's tweet web intent with the text filled in.
     */
    public static class Builder {

        final Context context;
        String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8))));
        }
    }
}
