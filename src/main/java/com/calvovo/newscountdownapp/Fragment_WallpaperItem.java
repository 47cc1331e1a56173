/*
 * Shows a fixed set of drawable wallpapers as a list, and copies the tapped one into the device
 * gallery through FileUtils. onCreateView inflates the layout, sets up the DrawableManagerResource
 * loader and then calls updateData. updateData builds one ImageObj per entry of backgroundIdList,
 * installs SpecListAdapter and the row click handler. The adapter's getView reads the fragment's
 * imgLoader field, so the loader must exist before the adapter is installed.
 */
package com.calvovo.newscountdownapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvovo.framework.DrawableManagerResource;
import com.calvovo.framework.FileUtils;
import com.calvovo.object.ImageObj;
import com.callarel.gccodbo3.R;

import java.util.ArrayList;

public class Fragment_WallpaperItem extends Fragment implements View.OnClickListener {

	ArrayList<ImageObj> listData;
	ListView listView;

	Context context;
	String title;
	int languageId;

	/**
	 * Each id becomes one row, in this order.
	 */
	int[] backgroundIdList = { R.drawable.img1, R.drawable.img2,
			R.drawable.img3 };

	public Fragment_WallpaperItem(Context ctx, String title) {
		context = ctx;
		this.title = title;
	}

	// The system restores a fragment through this constructor; it takes its context from the
	// activity in onCreateView.
	public Fragment_WallpaperItem() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment built with the no-argument constructor has no context yet, so it falls back
		// to the hosting activity.
		if (context == null) {
			context = getActivity();
		}
		View rootView = inflater.inflate(R.layout.frag_wallpaper, container,
				false);

		listView = rootView.findViewById(R.id.listView);

		// Created before updateData because every row drawn by SpecListAdapter uses this loader.
		imgLoader = new DrawableManagerResource(getActivity(), 1.0F);

		updateData();

		return rootView;
	}

	/**
	 * Rebuilds the list and replaces the adapter on every call. listView must already be found, so
	 * this can only run once onCreateView has inflated the layout.
	 */
	public void updateData() {
		listData = new ArrayList<ImageObj>();
		for (int i = 0; i < backgroundIdList.length; i++) {
			ImageObj temp = new ImageObj();
			temp.setBackgroundId(backgroundIdList[i]);
			listData.add(temp);
		}

		SpecListAdapter adapter = new SpecListAdapter(context, listData);
		listView.setAdapter(adapter);

		// Tapping a wallpaper copies it into the gallery
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The folder name is the app name with spaces removed ("My App" becomes "MyApp"),
				// and the file name is the numeric drawable id plus ".jpg".
				FileUtils.copyFileToGallery(
						listData.get(position).getBackgroundId(),
						getActivity().getString(R.string.app_name).replace(" ",
								""), String.valueOf(listData.get(position)
								.getBackgroundId()) + ".jpg", getActivity());
			}
		});
	}

	DrawableManagerResource imgLoader;

	public class SpecListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ImageObj> data;

		public SpecListAdapter(Context context, ArrayList<ImageObj> values) {
			this.context = context;
			data = values;

		}

		/**
		 * A fresh row is inflated on every call, and imgIcon is filled by imgLoader from the row's
		 * drawable id.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View rootview = inflater.inflate(R.layout.item_wallpaper, null);

			ImageView imgIcon = rootview.findViewById(R.id.imgIcon);

			imgLoader.fetchDrawableOnThread(data.get(position)
					.getBackgroundId(), imgIcon);

			imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);			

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
			// The row position doubles as its id.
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
