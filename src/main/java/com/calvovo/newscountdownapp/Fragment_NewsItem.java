/*
 * Shows news results, either from the list held by XmlSettingContainer or by fetching eight pages
 * of eight results one after another. updateData resets pageNum and sends the first request. A
 * shared callback parses each answer into newsList and, when a call finishes, requests the next
 * page until pageNum reaches 7. After that page the list is sorted newest first, shown through
 * SpecListAdapter and stored back in the container. The hosting MainFragmentAct is then told the
 * countdown may start and ads may load. A connection error ends the paging and shows whatever was
 * gathered.
 */
package com.calvovo.newscountdownapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovo.framework.BaseFragmentActivity;
import com.calvovo.framework.CommonUtils;
import com.calvovo.framework.DateUtils;
import com.calvovo.object.NewsItem;
import com.calvovo.object.XmlSettingContainer;
import com.calvovo.service.BaseService;
import com.calvovo.service.CommonService;
import com.calvovo.service.GetCallService;
import com.calvovo.service.IFinishCallService;
import com.callarel.gccodbo3.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_NewsItem extends Fragment implements View.OnClickListener {
	Context context;
	String title;
	int languageId;

	public Fragment_NewsItem(Context ctx, String title) {
		super();
		context = ctx;
		this.title = title;		
	}

	// The system restores a fragment through this constructor; it takes its context from the
	// activity in onCreateView.
	public Fragment_NewsItem() {
		super();
	}
		
	ListView listView;
	
	DisplayImageOptions options;
	ImageLoader loader;
	String result;
	int colorId;	
	/**
	 * Thumbnail width in pixels, set in onCreateView and used by the adapter's image callback.
	 */
	int imageSize;
	/**
	 * Page being fetched, from 0 to 7. updateData resets it and onFinishCallService advances it.
	 */
	int pageNum;
	
	/**
	 * Collects the items of every page. It is created in updateData, so it stays null when the
	 * held list is shown instead.
	 */
	ArrayList<NewsItem> newsList;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}

		View rootView = inflater.inflate(R.layout.frag_news, container, false);
				
		listView = rootView.findViewById(R.id.listView);	
		
		// The row's item comes from the adapter's getItem, and its unescaped URL is opened through
		// the activity's startBrowser.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override 
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               ((BaseFragmentActivity)getActivity()).startBrowser(((NewsItem) parent.getItemAtPosition(position)).getUnescapedUrl());
            }
        });
		
		loader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, and the target view is cleared before each load
		// starts.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)	
		.resetViewBeforeLoading(true)
		.build();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Thumbnails are a quarter of the screen width; for example, 1080 pixels gives 270.
		imageSize = (int) (displaymetrics.widthPixels * 0.25);
						
		// A list already held by the settings container is shown without any network call.
		if (XmlSettingContainer.getInstance(getActivity()).getNewsArray().size() > 0) {
			viewListViewLocal();			
		}
		else {
			updateData();
		}
		
		return rootView;
	}
	
	/**
	 * Builds the adapter over the container's list. colorId is set here too, but the adapter
	 * parses the color string itself.
	 */
	public void viewListViewLocal() {
		XmlSettingContainer settingInstance = XmlSettingContainer
				.getInstance(context);
		colorId = Color.parseColor(settingInstance.getSettingContent().getPrimarycolor());
		
		ArrayList<NewsItem> arrayList = settingInstance.getNewsArray();
		SpecListAdapter adapter = new SpecListAdapter(getActivity(), arrayList, settingInstance.getSettingContent().getPrimarycolor());
		listView.setAdapter(adapter);		
	}
	
	/**
	 * Starts a full reload from page 0 with an empty newsList and the progress bar shown. The
	 * request is handed to the activity's startTask, and its answers go to
	 * newsFinishCallServiceUpdate.
	 */
	public void updateData() {			
		pageNum = 0;
		final XmlSettingContainer settingInstance = XmlSettingContainer
				.getInstance(context);		
		colorId = Color.parseColor(settingInstance.getSettingContent().getPrimarycolor());
		
		newsList = new ArrayList<NewsItem>(); 
		
		((BaseFragmentActivity)getActivity()).showProgressBar();
		final CommonService newsService = new CommonService();
		newsService.setFinishCallService(newsFinishCallServiceUpdate);
		((BaseFragmentActivity)getActivity()).startTask(new Runnable() {
			public void run() {
				newsService.setCallService(new GetCallService());
				newsService.setFunctionName(CommonService.GET_NEWS);
				
				// Each request asks for the settings' search query at start offset pageNum * 8, so
				// page 0 starts at 0 and page 7 at 56.
				newsService.addParams("v", "1.0");
				newsService.addParams("rsz", "8");
				newsService.addParams("scoring", "d");
				newsService.addParams("q", settingInstance.getSettingContent().getSearchquery());
				newsService.addParams("start", String.valueOf(pageNum * 8));
				newsService.callService();
			}
		});
		
	}		
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Only shows the list when the page becomes visible; nothing here hides it again.
		if (isVisibleToUser) {
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends the same request as updateData for one page, without resetting pageNum, newsList or
	 * the progress bar. onFinishCallService passes pageNum after advancing it.
	 */
	public void updateNewsList(final int pageNumber) {
		final XmlSettingContainer settingInstance = XmlSettingContainer
				.getInstance(context);		
		
		final CommonService newsService = new CommonService();
		newsService.setFinishCallService(newsFinishCallServiceUpdate);
		((BaseFragmentActivity)getActivity()).startTask(new Runnable() {
			public void run() {
				newsService.setCallService(new GetCallService());
				newsService.setFunctionName(CommonService.GET_NEWS);
				
				newsService.addParams("v", "1.0");
				newsService.addParams("rsz", "8");
				newsService.addParams("scoring", "d");
				newsService.addParams("q", settingInstance.getSettingContent().getSearchquery());
				newsService.addParams("start", String.valueOf(pageNumber * 8));
				newsService.callService();
			}
		});
		
	}
	
	/**
	 * One callback object serves every page request, so all pages feed the same newsList and
	 * pageNum.
	 */
	IFinishCallService newsFinishCallServiceUpdate = new IFinishCallService() {
		
		@Override
		public void onParsingData(BaseService baseService) {
			// The whole body is read as text and must hold responseData.results as an array; a
			// missing key or a non-JSON body throws JSONException.
			String resultStr = CommonUtils.convertStreamToString(baseService
					.getContent());
			
			try {
				JSONObject jObj = new JSONObject(resultStr);
				
				JSONArray jArray = jObj.getJSONObject("responseData").getJSONArray("results");
				if (jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						NewsItem temp = new NewsItem();
						JSONObject json = jArray.getJSONObject(i);		
						
						temp.setTitle(json.getString("title"));
						temp.setPublisher(json.getString("publisher"));
						temp.setPublishedDate(json.getString("publishedDate"));
						// The hh pattern reads a 12-hour clock. A date that fails to parse is
						// stored as null, and sorting then puts the item after every dated one.
						temp.setDate(DateUtils.convertToDate(temp.getPublishedDate(), "EEE, dd MMM yyyy hh:mm:ss Z"));
						temp.setUnescapedUrl(json.getString("unescapedUrl"));
						
						// The image field holds JSON text of its own, so its url is read from that
						// inner object and URL-decoded. Without an image the URL is an empty
						// string, which the adapter treats as no picture.
						if (!json.isNull("image")) {
							String imageJsonStr = json.getString("image");
							temp.setImageUrl(URLDecoder.decode(new JSONObject(imageJsonStr).getString("url")));
						}
						else {
							temp.setImageUrl("");
						}
						
						newsList.add(temp);
					}
				}
				
			} catch (JSONException e) {
				// Items from this page that were added before the failing field stay in
				// newsList. The toast names the page that failed; parsing runs off the main
				// thread, so the toast is shown from the main thread.
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "Loading data error 3 - " + String.valueOf(pageNum), Toast.LENGTH_LONG).show();
					}
				});
				
			}
			
		}
		
		@Override
		public void onFinishCallService(BaseService baseService) {
			// A fragment that has left its activity meanwhile takes no answer.
			if (getActivity() == null) {
				return;
			}
			
			// Pages 0 to 6 each trigger the next page, so eight requests run in all, one after
			// another.
			if (pageNum < 7) {
				pageNum++;
				updateNewsList(pageNum);
			}
			else {
				// Once page 7 is in, the list is sorted, shown and stored in the container.
				// MainFragmentAct may then start the countdown and load interstitial ads.
				if (pageNum == 7) {
					// Sorting array
					Collections.sort(newsList, new Comparator<NewsItem>(){
					    // Later dates sort first, so the newest item ends up at the top. Items
					    // with a null date go last.
					    public int compare(NewsItem a, NewsItem b) {
					    	if (a.getDate() == null || b.getDate() == null) {
					    		return (a.getDate() == null ? 1 : 0) - (b.getDate() == null ? 1 : 0);
					    	}
					    	else {
					    		return b.getDate().compareTo(a.getDate());
					    	}
					    }
					});
					
					SpecListAdapter adapter = new SpecListAdapter(getActivity(), 
						newsList, XmlSettingContainer.getInstance(getActivity()).getSettingContent().getPrimarycolor());
					listView.setAdapter(adapter);
					XmlSettingContainer.getInstance(getActivity()).setNewsArray(newsList);
					
					((BaseFragmentActivity)getActivity()).closeProgressBar();
					
					((MainFragmentAct)getActivity()).canStartCountdown = true;
					
					((MainFragmentAct)getActivity()).loadInterstitialAds();
					
				}
				
			}	
		}
		
		@Override
		public void onErrorConnecting(BaseService baseService, String message) {
			if (getActivity() == null) {
				return;
			}
			// The toast names the page that failed. No further page is requested, so paging ends
			// here.
			Toast.makeText(getActivity(), "Loading data error 4 - " + String.valueOf(pageNum), Toast.LENGTH_LONG).show();
			
			((BaseFragmentActivity)getActivity()).closeProgressBar();
			
			((MainFragmentAct)getActivity()).canStartCountdown = true;	
			
			// newsList is null only when updateData never ran; otherwise the items from earlier
			// pages are shown and stored as the list.
			if (newsList != null) {
				SpecListAdapter adapter = new SpecListAdapter(getActivity(), newsList, XmlSettingContainer.getInstance(getActivity()).getSettingContent().getPrimarycolor());
				listView.setAdapter(adapter);	
				XmlSettingContainer.getInstance(getActivity()).setNewsArray(newsList);
				
				((MainFragmentAct)getActivity()).loadInterstitialAds();	
			}
			
		}
	};


	
	/**
	 * Lists NewsItem rows: the title parsed as HTML in white, the publisher in the primary color
	 * and the date in gray.
	 */
	public class SpecListAdapter extends BaseAdapter
	{	
		private Context context;
		private ArrayList<NewsItem> data;
		private int publisherTextColor;
		
		public SpecListAdapter(Context context, 
				ArrayList<NewsItem> values, String publisherTextColor) {
			this.context = context;
			this.data = values;	
			// The color string is parsed once here, for the publisher text.
			this.publisherTextColor = Color.parseColor(publisherTextColor);
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.item_news, null);
			final ImageView imgIcon = rowView.findViewById(R.id.imgIcon);
			TextView textTitle = rowView.findViewById(R.id.textContent);
			TextView textPublisher = rowView.findViewById(R.id.textPublisher);
			TextView textTime = rowView.findViewById(R.id.textTime);
			
			textTitle.setTextColor(Color.WHITE);
			textPublisher.setTextColor(publisherTextColor);
			textTime.setTextColor(Color.GRAY);
			
			textTitle.setText(Html.fromHtml(data.get(position).getTitle()));
			textPublisher.setText(data.get(position).getPublisher());
			// Only the exact text " -0700" is removed from the shown date; any other offset stays
			// visible.
			textTime.setText(data.get(position).getPublishedDate().replace(" -0700", ""));
			// An empty image URL shows the default news drawable as the background; otherwise the
			// loader fetches the image with the shared options.
			if (!data.get(position).getImageUrl().equals("")) {
				loader.displayImage(data.get(position).getImageUrl(), imgIcon, options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
						// Keeps the image's proportions at the thumbnail width. For example, a 400
						// by 300 image with imageSize 270 gets height 300 * 270 / 400 = 202, since
						// integer division drops the half.
						LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(imageSize, loadedImage.getHeight() * imageSize /  loadedImage.getWidth());
						imgIcon.setLayoutParams(pr);
						imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);						
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
			}
			else {
				imgIcon.setBackgroundResource(R.drawable.news_img);
			}			
			
			return rowView;
		}
		
		@Override
	    public int getCount()
	    {
	        return data.size();
	    }

	    @Override
	    public Object getItem(int position)
	    {
	        return data.get(position);
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        // Positions double as item ids.
	        return position;
	    }
	}

	
	
	@Override
	public void onClick(View v) {
		// Every id falls to the default branch; row taps go through the list's item listener
		// instead.
		switch (v.getId()) {			
		default:
			break;
		}
	}
}
