/*
 * Fills a grid of Jgg entries, each an image above a title. An entry with an image string gets a
 * square sized from the jgg_image dimension and a bitmap from the local file cache. A missing file
 * starts one FileDownLoadTask per URL. update removes the object it receives from currentTasks and
 * redraws the grid so downloaded images show.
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
import android.widget.TextView;

import com.syraren.cityarea.entities.Jgg;
import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class JggButtonAdapter extends BaseAdapter implements Observer {
	private LayoutInflater layoutInflater;
	private  List<Jgg> jggs;
	private Context context;
	
	
	private List<FileDownLoadTask> currentTasks = new ArrayList<FileDownLoadTask>();
	
	
	public JggButtonAdapter(Context context, List<Jgg> jggs) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.jggs = jggs;
	}
	
	@Override
	public int getCount() {
		// The adapter reads the list passed in directly, so changes to it show after
		// notifyDataSetChanged.
		return jggs.size();
	}

	@Override
	public Jgg getItem(int position) {
		return jggs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every entry reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null)
			view = convertView;
		else 
			view = layoutInflater.inflate(R.layout.jgg_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		
		Jgg t = getItem(position);
		// Entries without an image get a fixed 100-pixel square and the placeholder, so the label
		// still aligns in the grid. A recycled cell gets back the size and picture of its entry.
		if(t.getImages() != null&&!t.getImages().equals(""))
		{
			// The width is set equal to the height, giving a square jgg_image pixels on a side.
			// These params belong to the ImageView inside the inflated jgg_item layout.
			imageView.getLayoutParams().height=context.getResources().getDimensionPixelSize(R.dimen.jgg_image);
			imageView.getLayoutParams().width=imageView.getLayoutParams().height;
			// Until the file exists this sets a null bitmap, so the cell stays blank at the set
			// size instead of showing the placeholder.
			imageView.setImageBitmap(getImage(t.getImages()));
		}
		else
		{
			imageView.setImageResource(R.drawable.placeholder);
			imageView.getLayoutParams().height=100;
			imageView.getLayoutParams().width=100;
		}
		TextView tx = (TextView) view.findViewById(R.id.lable);
		tx.setText(t.getTitle());
		
		return view;
	}
	
	/**
	 * Precondition: url is non-null and non-empty, because getView checks this before calling.
	 */
	private Bitmap getImage(String url) {
		Bitmap butMap = null;
			String fileName = FileUtil.getUrlFileName(url);
			String filepath = FileUtil.getRoot(context) + fileName;
			File imageFile = new File(filepath);
			if(!imageFile.exists()) {
				requestImage(url, filepath);
			} else {
				butMap = BitmapFactory.decodeFile(filepath);
				// decodeFile returns null for an unreadable file, so the density is only set on a
				// real bitmap.
				if (butMap != null)
					butMap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			}
		return butMap;
	}
	
	
	private void requestImage(String url, String filepath) {
		for(FileDownLoadTask t : currentTasks) {
			// A pending or running task for this URL blocks a second one. Finished tasks do not
			// block, so a URL can be fetched again.
			if(t.getServerUrl().equals(url) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}
		FileDownLoadTask task = new FileDownLoadTask(url, filepath, JggButtonAdapter.this);
		task.execute((Void)null); 
		currentTasks.add(task);
	}

	@Override
	public void update(Observable observable, Object data) {
		// remove(Object) matches with equals, so an object that is not in the list leaves it
		// unchanged before the redraw.
		currentTasks.remove(data);
		notifyDataSetChanged();
	}
}
