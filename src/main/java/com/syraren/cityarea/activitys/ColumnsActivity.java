/*
 * Lists the entries of one square's channel and opens the detail screen for the tapped one.
 * onCreate binds an adapter to a shared list, gives the adapter the last known GPS position when
 * it can, then starts an HttpJobTask that the anonymous observer follows. The observer opens a
 * progress dialog when the task reports state_pre and closes it on every other state, so the
 * dialog field depends on state_pre arriving first. On success, the reply's "result" rows become
 * Channel objects in the shared list, and the adapter is told to redraw.
 */
package com.syraren.cityarea.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syraren.cityarea.activitys.adapters.ChannelAdapter;
import com.syraren.cityarea.entities.Channel;
import com.syraren.cityarea.framework.HttpJobTask;
import com.syraren.znhb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目信息列表
 */
public class ColumnsActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ChannelAdapter channelAdapter;
	/**
	 * The adapter holds this same list instance, so the observer clears and refills it in place
	 * and never reassigns it.
	 */
	private List<Channel> channels = new ArrayList<Channel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.columns_list);

		channelAdapter = new ChannelAdapter(this, R.layout.channel_item, channels);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(channelAdapter);
		listView.setOnItemClickListener(this);
		// Location is optional: without the fine location permission, or with no last GPS fix, the
		// adapter simply gets no coordinates.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null)
				channelAdapter.setLatAndLon(location.getLatitude(), location.getLongitude());
		}
		// The square id comes from the launching intent and is handed to the task as the single
		// parameter ChannelID=<id>.
		requestChannels(getIntent().getStringExtra("jggId"));
	}

	public void onBackClick(View view) {
		this.finish();
	}

	private void requestChannels(String jggId) {
		String serverUrl = "http://api.example/services/andriod/GetArticlesByChannelID.ashx";
		HttpJobTask task = new HttpJobTask(serverUrl, channelsObserver);
		task.execute("ChannelID=" + jggId);
	}

	private Observer channelsObserver = new Observer() {
		private ProgressDialog progress;

		public void update(Observable o, Object arg) {
			HttpJobTask task = (HttpJobTask) arg;
			switch (task.getState()) {
			case HttpJobTask.state_success: {
				JSONObject result = null;
				try {
					result = new JSONObject(task.getResult());
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(ColumnsActivity.this,
							task.getProp("requestFailedMessage"),
							Toast.LENGTH_SHORT).show();
				}

				// The list is cleared even when parsing failed, so a bad reply empties the screen
				// instead of leaving stale entries.
				channels.clear();

				JSONArray dataArray = result == null ? null : result.optJSONArray("result");
				// Each array element must wrap its row in a "Table" object; an element without one
				// is logged and skipped, and the rest still load.
				for (int i = 0; dataArray != null && i < dataArray.length(); ++i) {
					try {
						JSONObject item = dataArray.getJSONObject(i)
								.getJSONObject("Table");
						channels.add(new Channel().deserialize(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				channelAdapter.notifyDataSetChanged();
				progress.dismiss();
			}
				break;
			case HttpJobTask.state_failed:
				Toast.makeText(ColumnsActivity.this,
						task.getProp("requestFailedMessage"),
						Toast.LENGTH_SHORT).show();
				progress.dismiss();
				break;
			default:
				progress.dismiss();
				break;
			case HttpJobTask.state_pre:
				progress = ProgressDialog.show(ColumnsActivity.this, "",
						task.getProp("requestMessage"), true, true);
				break;
			}
		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the shared list directly, which lines up because no header views
		// are added to this list.
		Channel channel = channels.get(position);
		Intent intent = new Intent(this, MapDetialActivity.class);
		intent.putExtra("Id", channel.getId());
		intent.putExtra("ArticleModel", channel.getArticleModel());
		startActivity(intent);
	}
}
