package com.calvovo.framework;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class StringUtil {

	/**
	 * Shows the HTML in the view. Each anchor becomes a link that opens its address through the
	 * activity's startBrowser.
	 */
	public static void setTextViewHTML(TextView textView, String html, final Activity activity) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
		for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					((BaseFragmentActivity) activity).startBrowser(span.getURL());
				}
			}, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
			text.removeSpan(span);
		}
		textView.setText(text);
	}
}
