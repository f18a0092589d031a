/*
 * Shows a grid of up to nine image tiles and a swipeable pager of further images, built from a
 * list of entries fetched from a server. onCreate inflates the layout and starts the list request.
 * jggObserver parses the response into jggs and calls initImg, which rebuilds the pager pages and
 * then fills the grid through initImgView. Images are read from a local cache file derived from
 * each URL. A missing file starts a FileDownLoadTask that is given this activity, whose update
 * method rebuilds both pager and grid. Tapping a filled tile or page opens ColumnsActivity with
 * that entry's id as "jggId".
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syraren.cityarea.activitys.adapters.ViewPagerAdapter;
import com.syraren.cityarea.entities.Jgg;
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

public class ImgGridTwoActivity extends Activity implements OnPageChangeListener,
		OnClickListener, Observer {
	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private ImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6, ivImg7,
			ivImg8, ivImg9;
	private View headView;
	/**
	 * Entries from the latest successful response, in server order. The click listeners read it
	 * when tapped, so a refill changes what an existing listener opens.
	 */
	List<Jgg> jggs = new ArrayList<Jgg>();

	/**
	 * Only its length, four, is used, as the range check in setCurDot.
	 */
	private int[] images = { R.drawable.a, R.drawable.c, R.drawable.e,
			R.drawable.f };

	private ImageView[] dots;
	private int curIndex;
	/**
	 * Every download task started by requestImage, finished ones included. It is scanned on each
	 * request and grows by one per started download.
	 */
	private List<FileDownLoadTask> currentTasks = new ArrayList<FileDownLoadTask>();
	private HashMap<String, String> list = new HashMap<String, String>();
	private List<String> strUrlList = new ArrayList<String>();

	private String id;

	/**
	 * headView is kept because initImg looks up the pager inside it after the response arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = inflater.inflate(R.layout.imggridtwo, null);
		setContentView(headView);
		id = getIntent().getStringExtra("Id");
		requestJgg();
	}

	/**
	 * A tile is filled only when its entry exists and its bitmap is already cached. Otherwise it
	 * keeps its layout content and gets no click listener until a rebuild after the download.
	 * ivImg4 and ivImg5 are also null-checked, so a layout without those ids is passed over for
	 * them.
	 */
	private void initImgView() {
		ivImg1 = (ImageView) findViewById(R.id.ivImg1);
		ivImg2 = (ImageView) findViewById(R.id.ivImg2);
		ivImg3 = (ImageView) findViewById(R.id.ivImg3);
		ivImg4 = (ImageView) findViewById(R.id.ivImg4);
		ivImg5 = (ImageView) findViewById(R.id.ivImg5);
		ivImg6 = (ImageView) findViewById(R.id.ivImg6);
		ivImg7 = (ImageView) findViewById(R.id.ivImg7);
		ivImg8 = (ImageView) findViewById(R.id.ivImg8);
		ivImg9 = (ImageView) findViewById(R.id.ivImg9);

		// ivImg1 shows entry 0 and is filled once that entry is loaded. Each later slot N shows
		// entry N-1 and follows the same rule with size > N-1.
		if (jggs.size() > 0) {
			Bitmap bitMap = getImage(jggs.get(0).getImages());
			if (bitMap != null) {
				ivImg1.setScaleType(ScaleType.FIT_XY);
				ivImg1.setImageBitmap(bitMap);
				ivImg1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
						// The index is looked up at tap time, so after a reload this opens
						// whatever entry then sits at index 0.
						intent.putExtra("jggId", jggs.get(0).getId());
						startActivity(intent);
					}
				});
			}
		}
		if (jggs.size() > 1) {
			Bitmap bitMap = getImage(jggs.get(1).getImages());
			if (bitMap != null) {
				ivImg2.setScaleType(ScaleType.FIT_XY);
				ivImg2.setImageBitmap(bitMap);
				ivImg2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
						intent.putExtra("jggId", jggs.get(1).getId());
						startActivity(intent);
					}
				});
			}
		}
		if (jggs.size() > 2) {
			Bitmap bitMap = getImage(jggs.get(2).getImages());
			if (bitMap != null) {
				ivImg3.setScaleType(ScaleType.FIT_XY);
				ivImg3.setImageBitmap(bitMap);
				ivImg3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
						intent.putExtra("jggId", jggs.get(2).getId());
						startActivity(intent);
					}
				});
			}
		}
		if (jggs.size() > 3) {
			if (ivImg4 != null) {
				Bitmap bitMap = getImage(jggs.get(3).getImages());
				if (bitMap != null) {
					ivImg4.setScaleType(ScaleType.FIT_XY);
					ivImg4.setImageBitmap(bitMap);
					ivImg4.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
							intent.putExtra("jggId", jggs.get(3).getId());
							startActivity(intent);
						}
					});
				}
			}
		}
		if (jggs.size() > 4) {
			if (ivImg5 != null) {
				Bitmap bitMap = getImage(jggs.get(4).getImages());
				if (bitMap != null) {
					ivImg5.setScaleType(ScaleType.FIT_XY);
					ivImg5.setImageBitmap(bitMap);
					ivImg5.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
							intent.putExtra("jggId", jggs.get(4).getId());
							startActivity(intent);
						}
					});
				}
			}
		}
		if (jggs.size() > 5) {
			Bitmap bitMap = getImage(jggs.get(5).getImages());
			if (bitMap != null) {
				ivImg6.setScaleType(ScaleType.FIT_XY);
				ivImg6.setImageBitmap(bitMap);
				ivImg6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
						intent.putExtra("jggId", jggs.get(5).getId());
						startActivity(intent);
					}
				});
			}
		}
		if (jggs.size() > 6) {
			Bitmap bitMap = getImage(jggs.get(6).getImages());
			if (bitMap != null) {
				ivImg7.setScaleType(ScaleType.FIT_XY);
				ivImg7.setImageBitmap(bitMap);
				ivImg7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
						intent.putExtra("jggId", jggs.get(6).getId());
						startActivity(intent);
					}
				});
			}
		}
		if (jggs.size() > 7) {
			Bitmap bitMap = getImage(jggs.get(7).getImages());
			if (bitMap != null) {
				ivImg8.setScaleType(ScaleType.FIT_XY);
				ivImg8.setImageBitmap(bitMap);
				ivImg8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
						intent.putExtra("jggId", jggs.get(7).getId());
						startActivity(intent);
					}
				});
			}
		}
		// >= 9 is the same test as > 8 used by the other slots.
		if (jggs.size() >= 9) {
			Bitmap bitMap = getImage(jggs.get(8).getImages());
			if (bitMap != null) {
				ivImg9.setScaleType(ScaleType.FIT_XY);
				ivImg9.setImageBitmap(bitMap);
				ivImg9.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
						intent.putExtra("jggId", jggs.get(8).getId());
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Each call replaces the view list and adapter, so repeated calls after downloads do not stack
	 * pages. Pages are made only for entry 7 and entries 9 onward. With 12 entries, indices 7, 9,
	 * 10 and 11 give four pages. Entries 0 to 7 also appear on ivImg1 to ivImg8, and entry 8
	 * appears only on ivImg9.
	 */
	private void initImg() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		views = new ArrayList<View>();
		for (int i = 0; i < jggs.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The tag is the entry index, not the page position, which is what the activity's
			// onClick expects.
			iv.setTag(i);
			// 只有第8张和第10张以后的图片放入滑动页
			if(i==7 || i>8){
				Bitmap bitMap = getImage(jggs.get(i).getImages());
				if (bitMap != null) {
					iv.setImageBitmap(bitMap);
					iv.setOnClickListener(new MyButton(i));
				}
				// A page is added even without a bitmap, so the page count depends only on the
				// entry count and a later rebuild fills the image in.
				views.add(iv);
			}
		}
		viewPager = (ViewPager) headView.findViewById(R.id.viewPager);
		vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		initImgView();
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Intent intent = new Intent(this,ColumnsActivity.class);
		intent.putExtra("jggId", jggs.get(position).getId());
		startActivity(intent);
	}

	/**
	 * Captures the entry index at construction; pager pages use this rather than the activity's
	 * onClick.
	 */
	private class MyButton implements OnClickListener {
		int index = 0;

		public MyButton(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ImgGridTwoActivity.this,ColumnsActivity.class);
			intent.putExtra("jggId", jggs.get(index).getId());
			startActivity(intent);
		}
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
	 * 记录当前页的位置
	 */
	public void setCurDot(int positon) {
		// curIndex is stored before the range check, so positions outside 0..3 are recorded too.
		curIndex = positon;
		if (positon < 0 || positon >= images.length) {
			return;
		}
	}

	private void requestJgg() {
		String serverUrl = "http://api.example/services/andriod/ChannelSqu.ashx";

		// The task reports to jggObserver with itself as the argument; the request parameter
		// string is empty.
		HttpJobTask task = new HttpJobTask(serverUrl, jggObserver);
		task.execute("");
	}

	private Observer jggObserver = new Observer() {

		// Created in the pre-request state. Every other branch dismisses it, so they depend on
		// state_pre having been reported first.
		private ProgressDialog progress = null;

		@Override
		public void update(Observable o, Object arg) {

			HttpJobTask task = (HttpJobTask) arg;

			switch (task.getState()) {

			// 请求成功
			case HttpJobTask.state_success:

				JSONObject result = null;
				try {
					// A body that is not a JSON object leaves result null. A toast is shown, jggs
					// is still emptied and the dialog dismissed, but the views are not rebuilt.
					result = new JSONObject(task.getResult());
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(ImgGridTwoActivity.this,
							task.getProp("requestFailedMessage"),
							Toast.LENGTH_SHORT).show();
				}
				// Cleared before refilling, so a repeated response replaces the entries instead of
				// appending duplicates.
				jggs.clear();
				if (result != null) {
					JSONArray dataArray = result.optJSONArray("result");
					for (int i = 0; dataArray != null && i < dataArray.length(); ++i) {
						try {

							// Each element must wrap its entry under "Table". A bad element is
							// skipped on its own, so for [{"Table":{...}}, 5] one entry is kept.
							JSONObject item = dataArray.getJSONObject(i)
									.getJSONObject("Table");
							jggs.add(new Jgg().deserialize(item));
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

				progress = ProgressDialog.show(ImgGridTwoActivity.this, "",
						task.getProp("requestMessage"), true, true);

				break;

			// 请求失败
			case HttpJobTask.state_failed:

				Toast.makeText(ImgGridTwoActivity.this,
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
	 * Returns null for a null or blank URL, and also when the cache file is missing, in which case
	 * a download starts and a later rebuild picks up the file. The cache path is FileUtil.getRoot
	 * plus the file name taken from the URL, so URLs yielding the same file name read the same
	 * file.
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
			// decodeFile yields null for an unreadable or non-image file. A decoded bitmap is
			// marked with DENSITY_DEFAULT density.
			butMap = BitmapFactory.decodeFile(filepath);
			if (butMap != null)
				butMap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		}
		return butMap;
	}

	private void requestImage(String serverUrl, String localFileName) {
		// A URL is not requested again while its task runs. Once the task has finished, a URL
		// whose download failed is requested again on the next rebuild.
		for (FileDownLoadTask t : this.currentTasks) {
			if (t.getServerUrl().equals(serverUrl) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}

		// The task gets the same path that getImage checks and this activity as its third
		// argument. It is recorded after execute so later requests see it while it runs.
		FileDownLoadTask task = new FileDownLoadTask(serverUrl, localFileName,
				this);
		task.execute("");
		currentTasks.add(task);
	}

	/**
	 * Runs for each notification this activity receives as an Observer. It rebuilds pager and
	 * grid, and setting the new adapter returns the pager to its first page.
	 */
	@Override
	public void update(Observable observable, Object data) {
		initImg();
	}
	
	/**
	 * Opens QQOrXingLangActivity without passing any image data.
	 */
	public void toWeiXin(View view){
		Intent intent = new Intent(this,QQOrXingLangActivity.class);
		startActivity(intent);
	}
	public void onDown(View view){
		this.getContentResolver();
		Toast.makeText(this, "保存成功!", 1000).show();
	}
}
