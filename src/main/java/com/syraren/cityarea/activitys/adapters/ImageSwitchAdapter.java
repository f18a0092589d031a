/*
 * Feeds a looping gallery from a list of image URLs. Positions from the effectively endless count
 * are folded back onto the list with modulo, so position 7 in a list of 3 shows the image at index
 * 1. Images come from the local file cache or, when absent, from one FileDownLoadTask per URL.
 * update redraws the views so finished downloads appear.
 */
package com.syraren.cityarea.activitys.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImageSwitchAdapter extends BaseAdapter implements Observer {
	private LayoutInflater layoutInflater;
	/**
	 * Kept because BaseAdapter, unlike ArrayAdapter, offers no getContext for building the cache
	 * path.
	 */
	private Context context;
	private List<String> imageUrls;
	private List<FileDownLoadTask> currentTasks = new ArrayList<FileDownLoadTask>();
	
	public ImageSwitchAdapter(Context context, List<String> imageUrls) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.imageUrls = imageUrls;
	}
	
	// Reports an effectively endless count so the images cycle without end
	@Override
	public int getCount() {
		return (imageUrls == null || imageUrls.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public String getItem(int position) {
		if (imageUrls != null && !imageUrls.isEmpty()) {
			// Maps any of the MAX_VALUE positions onto a real index in the list.
			position %= imageUrls.size();
		}
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (imageUrls != null && !imageUrls.isEmpty()) {
			// The position is folded here as well. getItem folds it again, which changes nothing
			// because an index below size stays the same under modulo.
			position %= imageUrls.size();
		}
		if (convertView != null)
			view = convertView;
		else view = layoutInflater.inflate(R.layout.imageswitchitem, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		imageView.setImageBitmap(getImage(getItem(position)));
		return view;
	}
	private Bitmap getImage(String url) {
		Bitmap butMap = null;
		if(url != null && !url.trim().equals("")) {
			String fileName = FileUtil.getUrlFileName(url);
			String filepath = FileUtil.getRoot(context) + fileName;
			File imageFile = new File(filepath);
			if(!imageFile.exists()) {
				requestImage(url, filepath);
			} else {
				butMap = BitmapFactory.decodeFile(filepath);
				// Default density, so the bitmap is scaled for the screen when drawn.
				if (butMap != null)
					butMap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			}
		}
		return butMap;
	}
	
	/**
	 * There is no empty-URL check; getImage only calls this method with a non-blank URL.
	 */
	private void requestImage(String url, String filepath) {
		for(FileDownLoadTask t : currentTasks) {
			if(t.getServerUrl().equals(url) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}
		FileDownLoadTask task = new FileDownLoadTask(url, filepath, ImageSwitchAdapter.this);
		task.execute((Void)null); 
		currentTasks.add(task);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Entries in currentTasks are not removed here. Finished tasks are skipped by their status
		// in requestImage.
		notifyDataSetChanged();
	}

}
