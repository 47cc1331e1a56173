package com.calvovo.framework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calvovo.object.XmlSettingContainer;

/**
 * Base of every screen: loads the settings on creation and offers the browser, progress, task and
 * message helpers that the screens and their fragments call.
 */
public class BaseFragmentActivity extends FragmentActivity {

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadXmlSettingData();
	}

	protected void loadXmlSettingData() {
		XmlSettingContainer.getInstance(this).load();
	}

	protected void loadControl() {
	}

	protected void loadData() {
	}

	protected void updateLanguage() {
	}

	public void startBrowser(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Only one progress dialog is shown at a time; a second call keeps the one already showing.
	 */
	public void showProgressBar() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", "Loading...");
		}
	}

	public void closeProgressBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void startTask(Runnable task) {
		new Thread(task).start();
	}

	public void showMessage(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
