/*
 * Shows a scrolling list of news items and opens the tapped item's link in the activity's browser.
 * If the settings container already holds stored news, that list is shown at once. Otherwise pages
 * are fetched one after another through a service on a background task. The first page is shown as
 * soon as it arrives, and each finished page asks for the next. When the last page arrives, or a
 * later page fails, the collected list is shown and saved back to the container. pageNum,
 * firstPageList, newsList and retried are shared by the two callback objects and the two loading
 * methods, so updateData must run before updateNewsList.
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

/**
 * All loading state lives on the fragment instance, so both callback objects and the adapter read
 * and write the same pageNum, lists, loader, options and imageSize.
 */
public class Fragment_NewsItem_backup extends Fragment implements View.OnClickListener{
	
	Context context;
	String title;
	DisplayImageOptions options;
	/**
	 * Index of the page being fetched, from 0 to 7; the callbacks read it to decide whether to ask
	 * for another page.
	 */
	int pageNum;
	int colorId;
	/**
	 * Holds only the items of page 0, so the list can be shown before the other pages arrive.
	 */
	ArrayList<NewsItem> firstPageList;
	ArrayList<NewsItem> newsList;
	int imageSize;
	ListView listView;
	ImageLoader loader;
	
	/**
	 * The context given here is kept; onCreateView falls back to the activity only when it is
	 * null.
	 */
	public Fragment_NewsItem_backup( Context ctx,String title ){
		this.context=ctx;
		this.title=title;
	}
	// The system restores a fragment through this constructor; it takes its context from the
	// activity in onCreateView.
	public Fragment_NewsItem_backup(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// It is null when the fragment was made through the no-argument constructor.
		if(context==null){
			context=getActivity();
		}

		View rootView = inflater.inflate(R.layout.frag_news, container, false);
		listView=rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// use the item of the list that is actually shown (local or downloaded)
				((BaseFragmentActivity)getActivity()).startBrowser(((NewsItem)parent.getItemAtPosition(position)).getUnescapedUrl());
			}
		});
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.build();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);		
		// Image width in pixels is a quarter of the screen width, for example 1080 * 0.25 = 270;
		// row images are later scaled to this width.
		imageSize=(int) (displaymetrics.widthPixels*0.25);
		
		// A non-empty stored array means an earlier load finished or partly finished and was
		// saved, so the network is skipped.
		if(XmlSettingContainer.getInstance(getActivity()).getNewsArray().size()>0){
			viewListViewLocal();
		}else{
			updateData();
		}
		
		return rootView;

	}
	
	/**
	 * Shows the stored list with the primary colour from settings; the progress bar is not touched
	 * on this path.
	 */
	public void viewListViewLocal(){
		
		XmlSettingContainer instance=XmlSettingContainer.getInstance(context);
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
		colorId=Color.parseColor(instance.getSettingContent().getPrimarycolor());
		
		ArrayList<NewsItem> localNewsList = instance.getNewsArray();
		SpecListAdapter adapter=new SpecListAdapter(getActivity(),localNewsList,instance.getSettingContent().getPrimarycolor());
		listView.setAdapter(adapter);
	}
	
	public void updateData(){
		
		// Resetting to 0 is what makes the first callback start the page chain again, also after a
		// retry.
		pageNum=0;
		
		final XmlSettingContainer instance=XmlSettingContainer.getInstance(context);
		colorId=Color.parseColor(instance.getSettingContent().getPrimarycolor());
		
		// New lists drop anything collected by an earlier attempt.
		firstPageList=new ArrayList<NewsItem>();
		newsList=new ArrayList<NewsItem>();

		((BaseFragmentActivity)getActivity()).showProgressBar();

		// The callback is set before the task starts, so it is in place when the request finishes.
		final CommonService newsService=new CommonService();
		newsService.setFinishCallService(newsFinishCallService);
		
		((BaseFragmentActivity)getActivity()).startTask(new Runnable() {
			@Override
			public void run() {
				newsService.setCallService(new GetCallService());
				newsService.setFunctionName(CommonService.GET_NEWS);
				newsService.addParams("v", "1.0");
				// Asks for 8 results per page, matching the step of 8 that updateNewsList uses for
				// "start".
				newsService.addParams("rsz", "8");
				newsService.addParams("scoring", "d");
				newsService.addParams("q", instance.getSettingContent().getSearchquery());
				// pageNum is 0 here, so the first request always starts at result 0.
				newsService.addParams("start", String.valueOf(pageNum));
				newsService.callService();
			}
		});

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The list is only ever made visible here; nothing in the shown code hides it.
		if(isVisibleToUser){
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * pageNumber is a page index and is turned into a result offset, for example 3 * 8 = 24.
	 * Results go to the update callback, which adds them only to newsList.
	 */
	public void updateNewsList(final int pageNumber){

		final XmlSettingContainer settingInstance=XmlSettingContainer.getInstance(context);
		final CommonService newsService=new CommonService();
		newsService.setFinishCallService(newsFinishCallServiceUpdate);

		((BaseFragmentActivity)getActivity()).startTask(new Runnable() {
			@Override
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
	 * Raw text of the latest first-page response.
	 */
	String result;
	/**
	 * Only ever set to true, so each fragment instance retries the first page at most once.
	 */
	boolean retried;
	IFinishCallService newsFinishCallService=new IFinishCallService() {
		
		@Override
		public void onParsingData(BaseService baseService) {
			
			// The whole response body is read into one string before parsing.
			result=CommonUtils.convertStreamToString(baseService.getContent());
			try {
				JSONObject jObj = new JSONObject(result);
				// A response without responseData or results throws JSONException and ends up in
				// the catch below.
				JSONArray jArray = jObj.getJSONObject("responseData").getJSONArray("results");
				if(jArray.length()>0){
					for (int i = 0; i < jArray.length(); i++) {
			        	
						NewsItem temp=new NewsItem();
	            		JSONObject json = jArray.getJSONObject(i);
	            		temp.setTitle(json.getString("title"));
	            		temp.setPublisher(json.getString("publisher"));
	            		temp.setPublishedDate(json.getString("publishedDate"));
	            		temp.setDate(DateUtils.convertToDate(temp.getPublishedDate(), "EEE, dd MMM yyyy hh:mm:ss Z"));
	            		temp.setUnescapedUrl(json.getString("unescapedUrl"));
	            		

	            		// The image field holds JSON text, which is parsed again to read its url;
	            		// items without one get the fixed placeholder image.
	            		if(!json.isNull("image")){
	            			String imageJsonStr=json.getString("image");
	            			temp.setImageUrl(URLDecoder.decode(new JSONObject(imageJsonStr).getString("url")));
	            		}else{
	            			temp.setImageUrl(URLDecoder.decode("http://images.example/image/icon_news_app.png"));
	            		}
	            		
	        			// firstPageList holds only the first page, which is shown at once. newsList
	        			// collects every page and is the list that later gets sorted and stored.
	        			firstPageList.add(temp);
	        			newsList.add(temp);
	            	}
				}
			} catch (JSONException e) {
				// Items parsed before the bad entry stay in both lists, and the rest of this page
				// is dropped. Parsing runs off the main thread, so the toast is shown from the main
				// thread.
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "Loading data error 1", Toast.LENGTH_LONG).show();
					}
				});
    		}
		}
		@Override
		public void onFinishCallService(BaseService baseService) {
			// A fragment that has left its activity meanwhile takes no answer.
			if(getActivity()==null){
				// Returning early also leaves the progress bar and the countdown flag as they are.
				return;
			}

			// Only the answer for page 0 starts the chain; later pages go through the update
			// callback.
			if(pageNum==0){
				pageNum++;
    			updateNewsList(pageNum);
    		}

			// Shows page 0 at once; the full list replaces it when the chain ends.
			SpecListAdapter adapter=new SpecListAdapter(getActivity(),firstPageList,XmlSettingContainer.getInstance(getActivity()).getSettingContent().getPrimarycolor());
    		listView.setAdapter(adapter);

    		((BaseFragmentActivity)getActivity()).closeProgressBar();
			((MainFragmentAct)getActivity()).canStartCountdown=true;
		}
		@Override
		public void onErrorConnecting(BaseService baseService, String errorConnecting) {
			if(getActivity()==null){
				return;
			}
			((BaseFragmentActivity)getActivity()).closeProgressBar();
			((MainFragmentAct)getActivity()).canStartCountdown=true;
			Toast.makeText(getActivity(), "Loading data error 2", Toast.LENGTH_LONG).show();
			// The first failure of the first page restarts from page 0 with new, empty lists;
			// a second one ends the loading.
			if(!retried){
				// Set before updateData so a second failure does not call updateData again.
				retried=true;
				updateData();
			}
		}
	};
	
	IFinishCallService newsFinishCallServiceUpdate=new IFinishCallService() {
		
		@Override
		public void onParsingData(BaseService baseService) {
			
			// Same parsing as the first-page callback, except that items go only into newsList.
			String resultStr=CommonUtils.convertStreamToString(baseService.getContent());
			try {
				JSONObject jObj = new JSONObject(resultStr);

				JSONArray jArray = jObj.getJSONObject("responseData").getJSONArray("results");
				if(jArray.length()>0){
					for (int i = 0; i < jArray.length(); i++) {
			        	
						NewsItem temp=new NewsItem();
	            		JSONObject json = jArray.getJSONObject(i);
	            		temp.setTitle(json.getString("title"));
	            		temp.setPublisher(json.getString("publisher"));
	            		temp.setPublishedDate(json.getString("publishedDate"));
	            		temp.setDate(DateUtils.convertToDate(temp.getPublishedDate(), "EEE, dd MMM yyyy hh:mm:ss Z"));
	            		temp.setUnescapedUrl(json.getString("unescapedUrl"));
	            		

	            		if(!json.isNull("image")){
	            			String imageJsonStr=json.getString("image");
	            			temp.setImageUrl(URLDecoder.decode(new JSONObject(imageJsonStr).getString("url")));
	            		}else{
	            			temp.setImageUrl(URLDecoder.decode("http://images.example/image/icon_news_app.png"));
	            		}
	            		
	        			newsList.add(temp);
	            	}
				}
			} catch (JSONException e) {
				// Items of this page parsed before the bad entry stay in newsList, and the chain
				// still goes on to the next page. The toast is shown from the main thread.
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// pageNum is read when the toast runs, so it shows the page being fetched
						// at that moment.
						Toast.makeText(context, "Loading data error 3 - "+String.valueOf(pageNum), Toast.LENGTH_LONG).show();
					}
				});
    		}
		}
		
		@Override
		public void onFinishCallService(BaseService baseService) {
			// Returning here also stops the chain, since no next page is requested.
			if(getActivity()==null){
				return;
			}

    		// Pages are fetched one after another: each finished page asks for the next until
    		// pageNum reaches 7, so "start" runs from 0 to 56 and eight requests are made in all.
    		// Only the last one sorts, shows and stores the full list.
    		if(pageNum<7){
    			pageNum++;
    			updateNewsList(pageNum);
    		}else if(pageNum==7){
    			// newest first
    			Collections.sort(newsList, new Comparator<NewsItem>() {
    			    
    			    public int compare(NewsItem a, NewsItem b) {
    			    	
    			    	// An item without a date goes after every dated one.
    			    	if(a.getDate()!=null&&b.getDate()!=null){
    	    				// b before a in compareTo gives descending order, so the latest date
    	    				// comes first.
    	    				return b.getDate().compareTo(a.getDate());
    	    			}else{
    	    				// Example: a undated and b dated gives 1 - 0 = 1, so a goes after b;
    	    				// two undated items give 0 and keep their order.
    	    				return (a.getDate()==null?1:0)-(b.getDate()==null?1:0);
    	    			}
    			    	
			    	
    			    }
    			});

    			// The sorted list is shown and stored, so the next onCreateView finds it and skips
    			// the network.
    			SpecListAdapter adapter=new SpecListAdapter(getActivity(),newsList,XmlSettingContainer.getInstance(getActivity()).getSettingContent().getPrimarycolor());
        		listView.setAdapter(adapter);
        		XmlSettingContainer.getInstance(getActivity()).setNewsArray(newsList);
        		
        		((MainFragmentAct)getActivity()).loadInterstitialAds();
    		}
		}
		@Override
		public void onErrorConnecting(BaseService baseService, String errorConnecting) {
			if(getActivity()==null){
				return;
			}
			
			// A failed later page ends the chain: no next page is requested, and what was
			// collected so far is shown and stored unsorted.
			Toast.makeText(getActivity(), "Loading data error 4 - "+String.valueOf(pageNum), Toast.LENGTH_LONG).show();
			// newsList is only null if updateData never ran on this instance.
			if(newsList!=null){
				SpecListAdapter adapter=new SpecListAdapter(getActivity(),newsList,XmlSettingContainer.getInstance(getActivity()).getSettingContent().getPrimarycolor());
        		listView.setAdapter(adapter);
        		XmlSettingContainer.getInstance(getActivity()).setNewsArray(newsList);
        		
        		((MainFragmentAct)getActivity()).loadInterstitialAds();
			}
		}
	};	
	
	/**
	 * Binds a list of news items to rows. It uses the fragment's loader, options and imageSize, so
	 * it works only after onCreateView has set them.
	 */
	public class SpecListAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<NewsItem> data;
		/**
		 * Parsed once in the constructor, so every row uses the same colour.
		 */
		private int publisherTextColor;
		
		public SpecListAdapter(Context context,ArrayList<NewsItem> values,String publisherTextColor) {

			this.context = context;
			this.data = values;
			this.publisherTextColor = Color.parseColor(publisherTextColor);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not used.
			View rootview = inflater.inflate(R.layout.item_news, null);
	        
			final ImageView imgIcon=rootview.findViewById(R.id.imgIcon);
			final TextView textTitle=rootview.findViewById(R.id.textContent);
			TextView textPublisher=rootview.findViewById(R.id.textPublisher);
			TextView textTime=rootview.findViewById(R.id.textTime);
			textTitle.setTextColor(Color.WHITE);
			textPublisher.setTextColor(publisherTextColor);
			textTime.setTextColor(Color.GRAY);
			
			// Titles may hold HTML markup, which Html.fromHtml turns into styled text.
			textTitle.setText(Html.fromHtml(data.get(position).getTitle()));
			textPublisher.setText(data.get(position).getPublisher());
			// Only the exact text " -0700" is removed from the shown date; other offsets stay in
			// the text.
			textTime.setText(data.get(position).getPublishedDate().replace(" -0700", ""));

			// resetViewBeforeLoading in the options clears the view before the download, and the
			// memory and disc caches serve repeat loads.
			loader.displayImage(data.get(position).getImageUrl(),imgIcon , options ,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					// keep the image's aspect ratio at the fixed width
					LinearLayout.LayoutParams pr= new LinearLayout.LayoutParams(imageSize, loadedImage.getHeight()*imageSize/loadedImage.getWidth());
					// Example: with imageSize 270 and a 400 x 300 image, the height is 300 * 270 /
					// 400 = 202 after integer division; multiplying first keeps small ratios from
					// becoming 0.
					imgIcon.setLayoutParams(pr);
					imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});	

			return rootview;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids change when the list is re-sorted.
			return position;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
