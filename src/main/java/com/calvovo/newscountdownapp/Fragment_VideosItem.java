/*
 * Loads videos that match the search query in the app settings and lists each one with its
 * thumbnail, title, uploader and like count; tapping a row opens that video's mobile player
 * address in the browser. updateData shows the progress bar and calls loadVideosList, which points
 * CommonService at the videos host, registers videosFinishCallService and hands a GET request with
 * the query parameters to the activity's startTask. The callback parses the JSON reply into
 * arraylist in onParsingData, then binds that list to a new SpecListAdapter in onFinishCallService
 * and hides the progress bar.
 */
package com.calvovo.newscountdownapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.framework.BaseFragmentActivity;
import com.calvovo.framework.CommonUtils;
import com.calvovo.framework.DrawableManager;
import com.calvovo.object.VideosItem;
import com.calvovo.object.XmlSettingContainer;
import com.calvovo.service.BaseService;
import com.calvovo.service.CommonService;
import com.calvovo.service.GetCallService;
import com.calvovo.service.IFinishCallService;
import com.callarel.gccodbo3.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_VideosItem extends Fragment implements View.OnClickListener {
    String title;
    ListView listView;
    ArrayList<VideosItem> arraylist;
    SpecListAdapter adapter;
    int languageId;
    DrawableManager imageLoader;
    int colorId;
    Context context;


    String result;


    public Fragment_VideosItem(Context context, String title) {

        this.context = context;
        this.title = title;
    }

    // The system restores a fragment through this constructor; it takes its context from the
    // activity in onCreateView.
    public Fragment_VideosItem() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }

        View rootView = inflater.inflate(R.layout.frag_news, container,
                false);
        listView = rootView.findViewById(R.id.listView);
        // updateData replaces this list again right away; the click listener reads the field at
        // click time, so it sees whichever list is current.
        arraylist = new ArrayList<VideosItem>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((BaseFragmentActivity) getActivity()).startBrowser(arraylist.get(position).getPlayerUrl());
            }

        });

        updateData();

        return rootView;
    }

    public void updateData() {
        imageLoader = new DrawableManager(getActivity());
        XmlSettingContainer instance = XmlSettingContainer.getInstance(context);
        // Color.parseColor throws IllegalArgumentException if the configured primary color cannot
        // be read.
        colorId = Color.parseColor(instance.getSettingContent()
                .getPrimarycolor());
        // A fresh list on each call keeps a repeat load from adding to the old items.
        arraylist = new ArrayList<VideosItem>();
        ((BaseFragmentActivity) getActivity()).showProgressBar();
        loadVideosList(instance);
    }


    public void loadVideosList(final XmlSettingContainer settingContainer) {
        final CommonService videosService = new CommonService();
        // appHostName is a static field, so setting it changes the host for every CommonService,
        // and it has to be set before the call runs.
        CommonService.appHostName = CommonService.VIDEOS_APP_HOSTNAME;

        // The callback is registered before the task starts, so the reply always has a receiver.
        videosService.setFinishCallService(videosFinishCallService);


        ((BaseFragmentActivity) getActivity()).startTask(new Runnable() {

            @Override
            public void run() {
                videosService.setCallService(new GetCallService());
                videosService.setFunctionName(CommonService.GET_VIDEOS);
                // Four query parameters: "v" as "2", at most 40 results, the search query from the
                // settings, and "alt" as "jsonc".
                videosService.addParams("v", "2");
                videosService.addParams("max-results", "40");
                videosService.addParams("q", settingContainer.getSettingContent().getSearchquery());
                videosService.addParams("alt", "jsonc");
                videosService.callService();


            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            default:
                break;
        }
    }


    public class SpecListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<VideosItem> data;
        int publisherColorId;


        /**
         * Keeps a reference to the given list, so items added to it later show up the next time
         * the list redraws.
         */
        public SpecListAdapter(Context context, ArrayList<VideosItem> values, String publisherColor) {
            this.context = context;
            data = values;
            // Color.parseColor throws IllegalArgumentException for an unreadable color string.
            publisherColorId = Color.parseColor(publisherColor);


        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each call inflates a fresh row; convertView is not reused.
            View rootview = inflater.inflate(R.layout.item_news, null);

            ImageView imgIcon = rootview.findViewById(R.id.imgIcon);
            TextView textTitle = rootview.findViewById(R.id.textContent);
            TextView textPublisher = rootview.findViewById(R.id.textPublisher);
            TextView textLikes = rootview.findViewById(R.id.textTime);


            //set color

            textTitle.setTextColor(Color.WHITE);
            textPublisher.setTextColor(publisherColorId);
            textLikes.setTextColor(Color.GRAY);


            // Titles may hold HTML entities. For example, "Tom &amp; Jerry" is shown as "Tom &
            // Jerry".
            textTitle.setText(Html.fromHtml(data.get(position).getTitle()));
            textPublisher.setText(data.get(position).getUploader());
            // An item without a likeCount shows "Likes: 0", from the default set while parsing.
            textLikes.setText("Likes: " + data.get(position).getLike());


            // The thumbnail is the "sqDefault" address taken while parsing.
            imageLoader.fetchDrawableOnThread(data.get(position).getThumbnailUrl(), imgIcon);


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
            return position;
        }
    }


    IFinishCallService videosFinishCallService = new IFinishCallService() {

        @Override
        public void onParsingData(BaseService service) {
            // The whole reply is read into one string and kept in result before parsing.
            result = CommonUtils.convertStreamToString(service.getContent());
            JSONObject jObj;

            try {
                jObj = new JSONObject(result);

                // The reply must be an object whose "data" object holds an "items" array; if
                // either is missing, getJSONObject or getJSONArray throws and no item is added.
                JSONArray jArray = jObj.getJSONObject("data").getJSONArray("items");

                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        VideosItem temp = new VideosItem();

                        JSONObject json = jArray.getJSONObject(i);

                        // getString throws JSONException when a key is missing. The catch sits
                        // outside the loop, so parsing stops at the first bad item, and the items
                        // added before it stay in arraylist.
                        temp.setTitle(json.getString("title"));
                        temp.setUploader(json.getString("uploader"));
                        temp.setUploaded(json.getString("uploaded"));
                        temp.setUpdated(json.getString("updated"));

                        // "likeCount" is optional; a missing count is stored as "0".
                        if (json.has("likeCount")) {
                            temp.setLike(json.getString("likeCount"));
                        }else {
                            temp.setLike("0");
                        }

                        String thumbnailUrl = json.getString("thumbnail");
                        // The "thumbnail" value is read as text and parsed again as an object to
                        // get its "sqDefault" address.
                        temp.setThumbnailUrl(new JSONObject(thumbnailUrl).getString("sqDefault"));

                        // The "player" value is read the same way, and its "mobile" address is
                        // what a row tap opens.
                        String playerUrl = new JSONObject(json.getString("player")).getString("mobile");

                        temp.setPlayerUrl(playerUrl);
                        arraylist.add(temp);
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

        @Override
        public void onFinishCallService(BaseService service) {
            // A fragment that has left its activity meanwhile takes no answer.
            if (getActivity() == null) {
                return;
            }

            // The adapter takes the list parsed in onParsingData and the current primary color
            // from the settings.
            adapter = new SpecListAdapter(getActivity(), arraylist, XmlSettingContainer.getInstance(getActivity()).getSettingContent().getPrimarycolor());

            listView.setAdapter(adapter);
            ((BaseFragmentActivity) getActivity()).closeProgressBar();

        }

        @Override
        public void onErrorConnecting(BaseService service, String message) {
            if (getActivity() == null) {
                return;
            }
            ((BaseFragmentActivity) getActivity()).closeProgressBar();

        }
    };
}
