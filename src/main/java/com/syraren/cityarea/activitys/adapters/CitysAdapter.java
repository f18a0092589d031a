/*
 * Shows City entries as an icon with a name below it. Icons are cached under an "appicon/" folder
 * of the storage root and decoded as bitmaps marked with the default density. A missing file
 * starts one FileDownLoadTask per URL. When update is called, the object it receives is removed
 * from currentTasks and the list is redrawn, which loads the icon from disk.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.cityarea.entities.City;
import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CitysAdapter extends ArrayAdapter<City> implements Observer{

	private LayoutInflater layoutInflater;
	private List<FileDownLoadTask> currentTasks = new ArrayList<FileDownLoadTask>();
	
	public CitysAdapter(Context context, int textViewResourceId,
			List<City> citys) {
		super(context, textViewResourceId, citys);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = layoutInflater.inflate(R.layout.citys_item, null);
		}
		final City city = getItem(position);
		
		ImageView icon =(ImageView) view.findViewById(R.id.icon);
		icon.setImageBitmap(getImage(city.getCityicon()));
		TextView name = (TextView) view.findViewById(R.id.cityname);
        name.setText(city.getCityname());
		return view;
	}

	
	private Bitmap getImage(String url) {
		Bitmap butMap = null;
		if (url != null && !url.trim().equals("")) {
			String fileName = FileUtil.getUrlFileName(url);
			// The "appicon/" subfolder keeps city icons apart from files that the other adapters
			// cache under the same root.
			String filepath = FileUtil.getRoot(getContext())+"appicon/"+ fileName;
			File imageFile = new File(filepath);
			if (!imageFile.exists()) {
				requestImage(url, filepath);
			} else {
				butMap = BitmapFactory.decodeFile(filepath);
				// decodeFile returns null for a partial or unreadable file, and the icon is then
				// left empty.
				if (butMap == null)
					return null;
				// Marking the bitmap as DENSITY_DEFAULT (160 dpi) makes it scale to the screen
				// density when drawn, rather than being treated as already matching the screen.
				butMap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			}
		}
		return butMap;
	}
	
	/**
	 * There is no empty-URL check here because getImage only calls this method after rejecting
	 * null and blank URLs.
	 */
	private void requestImage(String url, String filepath) {
		for (FileDownLoadTask t : currentTasks) {
			if (t.getServerUrl().equals(url) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}
		FileDownLoadTask task = new FileDownLoadTask(url, filepath,
				CitysAdapter.this);
		task.execute((Void) null);
		currentTasks.add(task);
	}


	@Override
	public void update(Observable observable, Object data) {
		// remove(Object) matches with equals, so an object that is not in the list leaves it
		// unchanged.
		currentTasks.remove(data);
		notifyDataSetChanged();
	}

}
