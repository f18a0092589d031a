/*
 * Renders a list of Channel entries as rows showing an address, a title, a star rating, a
 * thumbnail and an optional distance from the point set through setLatAndLon. Thumbnails are read
 * from a local file cache keyed by the URL's file name. If the file is missing, a FileDownLoadTask
 * is started and the row shows no image until update calls notifyDataSetChanged and the row is
 * drawn again. currentTasks keeps every started task so the same URL is not fetched twice while a
 * download is still running.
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
import android.widget.RatingBar;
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

public class ChannelAdapter extends ArrayAdapter<Channel> implements Observer {
	private LayoutInflater layoutInflater;
	/**
	 * Reference point for distances. A value of 0 in either coordinate, the default until
	 * setLatAndLon is called, hides the distance label.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Downloads started by this adapter. Entries stay after they finish, and the duplicate check
	 * skips them by their FINISHED status.
	 */
	private List<FileDownLoadTask> currentTasks = 
		new ArrayList<FileDownLoadTask>();
	
	public ChannelAdapter(Context context, int textViewResourceId, List<Channel> channels) {
		super(context, textViewResourceId, channels);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row keeps the values of its previous item, so every field below must be set
		// or hidden again for the new item.
		if (convertView != null) {
			view = convertView;
		}else {
			view = layoutInflater.inflate(R.layout.channel_item, null);
		}
		final Channel channel = getItem(position);
		TextView address = (TextView) view.findViewById(R.id.address);
		String channelAddress = channel.getAddress();
		// A null or empty address collapses the label with GONE, so it takes no space in the row.
		if (channelAddress == null || channelAddress.equals("")) {
			address.setVisibility(View.GONE);
		}else {
			address.setText(channelAddress);
			address.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(channel.getTitle());
		RatingBar star = (RatingBar) view.findViewById(R.id.star);
		// starLevel must be a numeric string, because Float.parseFloat throws on null or on text
		// that is not a number.
		star.setRating(Float.parseFloat(channel.getStarLevel()));
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageDrawable(getImage(channel.getSmallImage()));
		TextView distance = (TextView) view.findViewById(R.id.distance);
		// INVISIBLE rather than GONE keeps the row layout the same whether or not a distance is
		// shown.
		if (latitude == 0 || longitude == 0 || channel.getLongitude().equals("") || 
				channel.getLatitude().equals("")) {			
			distance.setVisibility(View.INVISIBLE);
		}
		else {			
			double longitude2 = Double.parseDouble(channel.getLongitude());
			double latitude2 = Double.parseDouble(channel.getLatitude());			
			String dists = getDistance(latitude, longitude, latitude2, longitude2);
			distance.setText(dists);
			distance.setVisibility(View.VISIBLE);
		}		
		return view;
	}
	
	/**
	 * Returns null when the URL is blank or the file is not cached yet, which leaves the icon
	 * empty for now.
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
	
	private void requestImage(String url, String filepath) {
		if(url == null || url.equals(""))
			return;
		for(FileDownLoadTask t : currentTasks) {
			// A task for the same URL that is pending or running blocks a second one. A finished
			// task does not, so a download that ended without a file can be tried again.
			if(t.getServerUrl().equals(url) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}
		FileDownLoadTask task = new FileDownLoadTask(url, filepath, ChannelAdapter.this);
		task.execute((Void)null); 
		currentTasks.add(task);
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
		
	}	
	
	public void setLatAndLon(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Haversine great-circle distance on a sphere with radius 6378137 m, returned in meters with
	 * an "m" suffix.
	 */
	private  String getDistance(double lat1,double lng1,double lat2,double lng2)
    {
		
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        
        double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * 6378137.0;
        // Math.round yields a long, so this division is integer division. For example, 1234.5678 m
        // becomes 12345678 / 10000 = 1234, which prints as "1234.0m".
        s = Math.round(s * 10000) / 10000;
        
        return s + "m";
    }
	private static double rad(double d)
	{
	   return d * Math.PI / 180.0;
	}

}
