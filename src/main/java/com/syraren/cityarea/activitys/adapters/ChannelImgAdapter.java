/*
 * Renders Channel entries as image tiles, each with a title and a picture stretched to fill its
 * view. Pictures come from a local file cache: a cached file is decoded directly, and a missing
 * one starts a FileDownLoadTask. The tile stays blank until update triggers notifyDataSetChanged
 * and getView reads the file from disk. Tasks are kept in currentTasks so a URL that is already
 * downloading is not requested twice.
 */
package com.syraren.cityarea.activitys.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.cityarea.entities.Channel;
import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChannelImgAdapter extends ArrayAdapter<Channel> implements Observer {
	private LayoutInflater layoutInflater;
	private double latitude;
	private double longitude;
	private List<FileDownLoadTask> currentTasks = 
		new ArrayList<FileDownLoadTask>();
	
	public ChannelImgAdapter(Context context, int textViewResourceId, List<Channel> channels) {
		super(context, textViewResourceId, channels);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		}else {
			view = layoutInflater.inflate(R.layout.img_item, null);
		}
		final Channel channel = getItem(position);
		TextView title = (TextView) view.findViewById(R.id.tvTitle);
		title.setText(channel.getTitle());
		
		ImageView icon = (ImageView) view.findViewById(R.id.ivImg);
		// FIT_XY scales the two axes independently, so the picture fills the tile even when its
		// aspect ratio differs.
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageDrawable(getImage(channel.getSmallImage()));
		return view;
	}
	
	/**
	 * The cache path is the FileUtil root plus the file name taken from the URL. Two URLs that end
	 * in the same file name therefore share one cached file.
	 */
	private Drawable getImage(String url) {
		Drawable drawable = null;
		if(url != null && !url.trim().equals("")) {
			String fileName = FileUtil.getUrlFileName(url);
			String filepath = FileUtil.getRoot(getContext()) + fileName;
			File imageFile = new File(filepath);
			if(!imageFile.exists()) {
				requestImage(url, filepath);
			} else {
				drawable = Drawable.createFromPath(filepath);
			}
		}
		return drawable;
	}
	
	/**
	 * Only one task per URL is started while that task is still running.
	 */
	private void requestImage(String url, String filepath) {
		if(url == null || url.equals(""))
			return;
		for(FileDownLoadTask t : currentTasks) {
			// A pending or running task for this URL blocks a second one; finished tasks are
			// ignored, so a failed download can be started again.
			if(t.getServerUrl().equals(url) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}
		// The adapter itself is handed to the task; redraws after a download come in through
		// update.
		FileDownLoadTask task = new FileDownLoadTask(url, filepath, ChannelImgAdapter.this);
		task.execute((Void)null); 
		currentTasks.add(task);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Redraws every visible tile. Each getView call checks the cache again, so newly
		// downloaded files appear.
		notifyDataSetChanged();
		
	}	
	
	public void setLatAndLon(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Haversine distance in meters using a radius of 6378137 m. The long division below truncates,
	 * so 1234.5678 m is returned as "1234.0m".
	 */
	private  String getDistance(double lat1,double lng1,double lat2,double lng2)
    {
		
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        
        double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * 6378137.0;
        s = Math.round(s * 10000) / 10000;
        
        return s + "m";
    }
	private static double rad(double d)
	{
	   return d * Math.PI / 180.0;
	}

}
