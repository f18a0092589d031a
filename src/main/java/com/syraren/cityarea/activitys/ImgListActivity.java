/*
 * Shows the images of one article as swipeable pages, with a page counter and the current image's
 * description. onCreate reads the "Id" extra and requests the image list for it. imagesObserver
 * appends each parsed Img to imglist and calls initImg, which builds one page per entry from
 * cached files. Missing files are downloaded with this activity passed to each task, and update
 * rebuilds the pages and returns to the page in curIndex. The current page's URL and description
 * can be passed to QQOrXingLangActivity, or its cached bitmap saved to the media store.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syraren.cityarea.activitys.adapters.ViewPagerAdapter;
import com.syraren.cityarea.entities.Img;
import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.cityarea.framework.HttpJobTask;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环保相册
 */

public class ImgListActivity extends Activity implements OnPageChangeListener,
		OnClickListener, Observer {
	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private TextView tvNumOne, tvNumTwo,tvNumThree;
	private View headView;
	/**
	 * Appended to on every successful response and never cleared; page i shows entry i.
	 */
	private List<Img> imglist = new ArrayList<Img>();
	
	private int[] images = { R.drawable.a, R.drawable.c, R.drawable.e,
			R.drawable.f };

	private ImageView[] dots;
	/**
	 * Last page selected. update restores it after a rebuild, and toWeiXin and onDown use it as
	 * the entry index.
	 */
	private int curIndex;
	private List<FileDownLoadTask> currentTasks = new ArrayList<FileDownLoadTask>();
	private HashMap<String, String> list = new HashMap<String, String>();
	private List<String> strUrlList = new ArrayList<String>();

	private String id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = inflater.inflate(R.layout.imgshow, null);
		setContentView(headView);
		// Found here rather than in initImg because setCurDot also writes to them.
		tvNumTwo =(TextView) findViewById(R.id.tvNumTwo);
		tvNumOne = (TextView) findViewById(R.id.tvNumOne);
		tvNumThree= (TextView) findViewById(R.id.tvNumThree);
		id = getIntent().getStringExtra("Id");
		requestImages();
	}

	private void initImg() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// Every entry gets a page even without a bitmap, so pages and imglist stay index-aligned
		// and a later rebuild fills the image in.
		views = new ArrayList<View>();
		for (int i = 0; i < imglist.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Bitmap bitMap = getImage(imglist.get(i).getImageURL());
			if (bitMap != null) {
				iv.setImageBitmap(bitMap);
			}
			views.add(iv);
		}
		viewPager = (ViewPager) headView.findViewById(R.id.viewPager);
		vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		
		// Shows the total after a slash, e.g. "/5"; tvNumOne supplies the current number.
		tvNumTwo.setText("/"+imglist.size());
		if (!imglist.isEmpty()) {
			tvNumThree.setText(imglist.get(0).getImageDescription());
		}
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
	}

	public void onBackClick(View v) {
		finish();
	}

	/**
	 * 更新当前页码和图片描述
	 */
	public void setCurDot(int positon) {
		curIndex = positon;
		if (positon < 0) {
			return;
		}
		int index = positon % imglist.size();
		tvNumOne.setText((index+1)+"");
		tvNumThree.setText(imglist.get(index).getImageDescription());
	}

	private void requestImages() {
		String serverUrl = "http://api.example/services/andriod/GetArtileImagesByID.ashx";

		HttpJobTask task = new HttpJobTask(serverUrl, imagesObserver);
		// The article id is sent as the parameter string, e.g. "aid=42" for id "42".
		task.execute("aid=" + id);
	}

	private Observer imagesObserver = new Observer() {

		// Created in state_pre; the other branches dismiss it and rely on that order.
		private ProgressDialog progress = null;

		@Override
		public void update(Observable o, Object arg) {
			HttpJobTask task = (HttpJobTask) arg;

			switch (task.getState()) {

			// 请求成功
			case HttpJobTask.state_success:

				JSONObject result = null;
				try {
					result = new JSONObject(task.getResult());
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(ImgListActivity.this,
							task.getProp("requestFailedMessage"),
							Toast.LENGTH_SHORT).show();
				}
				if (result != null) {
					JSONArray dataArray = result.optJSONArray("result");
					for (int i = 0; dataArray != null && i < dataArray.length(); ++i) {
						try {

							JSONObject item = dataArray.getJSONObject(i)
									.getJSONObject("Table");
							// Appended without clearing, so a second response adds its entries
							// after the first.
							imglist.add(new Img().deserialize(item));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					initImg();
					vpAdapter.notifyDataSetChanged();
				}
				progress.dismiss();
				break;

			// 请求开始
			case HttpJobTask.state_pre:

				progress = ProgressDialog.show(ImgListActivity.this, "",
						task.getProp("requestMessage"), true, true);

				break;

			// 请求失败
			case HttpJobTask.state_failed:

				Toast.makeText(ImgListActivity.this,
						task.getProp("requestFailedMessage"),
						Toast.LENGTH_SHORT).show();

				progress.dismiss();
				break;

			default:
				progress.dismiss();
				break;
			}
		}
	};

	/**
	 * Returns null for a null or blank URL or a missing cache file, the latter also starting a
	 * download.
	 */
	private Bitmap getImage(String strUrl) {
		Bitmap butMap = null;
		if (strUrl == null || strUrl.trim().equals("")) {
			return butMap;
		}

		String fileName = FileUtil.getUrlFileName(strUrl);
		String filepath = FileUtil.getRoot(this) + fileName;
		File imageFile = new File(filepath);

		if (!imageFile.exists()) {
			requestImage(strUrl, filepath);
		} else {
			if (list.containsKey(strUrl)) {
				list.put(strUrl, filepath);
			}
			butMap = BitmapFactory.decodeFile(filepath);
			if (butMap != null)
				butMap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		}
		return butMap;
	}

	/**
	 * Downloads are deduplicated by URL while their task runs, so a failed download is tried
	 * again on the next rebuild.
	 */
	private void requestImage(String serverUrl, String localFileName) {
		for (FileDownLoadTask t : this.currentTasks) {
			if (t.getServerUrl().equals(serverUrl) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}

		// Recorded after execute so later calls see it while it runs; finished tasks stay in the
		// list.
		FileDownLoadTask task = new FileDownLoadTask(serverUrl, localFileName,
				this);
		task.execute("");
		currentTasks.add(task);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Each finished download rebuilds the pager, then returns it to the page the user is on.
		initImg();
		// false jumps straight to the page without a smooth scroll.
		viewPager.setCurrentItem(curIndex, false);
	}
	/**
	 * Returns without acting when there are no images. Otherwise it sends the current entry's URL
	 * and description as "imgUrl" and "description".
	 */
	public void toWeiXin(View view){
		if (imglist.isEmpty())
			return;
		Intent intent = new Intent(this,QQOrXingLangActivity.class);
		intent.putExtra("imgUrl", imglist.get(curIndex).getImageURL());
		intent.putExtra("description", imglist.get(curIndex).getImageDescription());
		startActivity(intent);
	}
	public void onDown(View view){
		if (imglist.isEmpty())
			return;
		ContentResolver cr = this.getContentResolver();
		// This saves the cached bitmap of the current page to the media store. If the file is not
		// cached yet, getImage starts a download instead and nothing is saved.
		String saved = MediaStore.Images.Media.insertImage(cr, getImage(imglist.get(curIndex).getImageURL()), "myPhoto",
				"this is a Photo");
		// insertImage returns the new image's URI string, or null when the insert fails, and that
		// picks the toast text.
		Toast.makeText(this, saved != null ? "保存成功!" : "保存失败!", 1000).show();
	}
}
