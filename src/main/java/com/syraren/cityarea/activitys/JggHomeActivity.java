/*
 * Shows a grid of channel tiles fetched from a web service, with a spinner over the provinces
 * array. onCreate binds the grid to jggButtonAdapter over the jggs list and then calls requestJgg.
 * jggObserver receives each HttpJobTask state change, refills jggs from the JSON reply and
 * notifies the adapter. Tapping a tile opens ColumnsActivity or a web page, depending on whether
 * the tile has a channel address. Picking any spinner entry after the first opens WebActivityPic.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.syraren.cityarea.activitys.adapters.JggButtonAdapter;
import com.syraren.cityarea.entities.Jgg;
import com.syraren.cityarea.framework.HttpJobTask;
import com.syraren.znhb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JggHomeActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private JggButtonAdapter jggButtonAdapter;
	/**
	 * Filled only by jggObserver, which clears it and adds one entry per parsed Table object
	 * before notifying jggButtonAdapter; onItemClick indexes it by grid position.
	 */
	private List<Jgg> jggs = new ArrayList<Jgg>();
	private static final String[] provinces = new String[] { "\u5317\u4eac\u5e02", "\u5929\u6d25\u5e02", "\u4e0a\u6d77\u5e02",
			"\u91cd\u5e86\u5e02", "\u5b89\u5fbd\u7701", "\u798f\u5efa\u7701", "\u7518\u8083\u7701",
			"\u5e7f\u4e1c\u7701", "\u8d35\u5dde\u7701", "\u6cb3\u5317\u7701", "\u6e56\u5317\u7701",
			"\u6e56\u5357\u7701", "\u5409\u6797\u7701", "\u6c5f\u897f\u7701", "\u6c5f\u82cf\u7701",
			"\u8fbd\u5b81\u7701", "\u5c71\u4e1c\u7701", "\u9ed1\u9f99\u6c5f\u7701", "\u6cb3\u5357\u7701",
			"\u9655\u897f\u7701", "\u5c71\u897f\u7701", "\u56db\u5ddd\u7701", "\u4e91\u5357\u7701",
			"\u6d59\u6c5f\u7701", "\u9752\u6d77\u7701", "\u6d77\u5357\u7701", "\u53f0\u6e7e\u7701" };
	private ArrayAdapter<String> adapter;
	private Spinner spinner;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jgg_home);
		
		jggButtonAdapter = new JggButtonAdapter(this, jggs);
		GridView gallery = (GridView) findViewById(R.id.gridView);
		gallery.setAdapter(jggButtonAdapter);
		gallery.setOnItemClickListener(this);
		spinner = (Spinner) findViewById(R.id.spinner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinces);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		requestJgg();
	}

	
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(
				AdapterView<?> parent, View view, int position, long id) {
			// A Spinner reports position 0 when it is first laid out, so only entries after the
			// first open WebActivityPic, and the first of the 27 entries does nothing.
			if (position>0) {
				Intent intentNew = new Intent(JggHomeActivity.this,
						WebActivityPic.class);
				startActivity(intentNew);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	public void openWeather(View view) {
		String url = "http://forecast.example/";
		Intent intent = new Intent(this
				, WebActivityNew.class);
		intent.putExtra("url",url);
		startActivity(intent);
	}
	
	public void onBackClick(View view) {
		this.finish();
	}

	private void requestJgg() {
		String serverUrl = "http://api.example/services/andriod/ChannelSqu.ashx";
		HttpJobTask task = new HttpJobTask(serverUrl, jggObserver);
		// The cast null passes no request parameters; the reply comes back through jggObserver
		// rather than as a return value.
		task.execute((String[]) null);
	}

	/**
	 * A task reports state_pre to open the progress dialog, and success, failure and any other
	 * state dismiss it; default catches every state other than those three, even though it is
	 * written before state_pre.
	 */
	private Observer jggObserver = new Observer() {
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
					Toast.makeText(JggHomeActivity.this,
							task.getProp("requestFailedMessage"),
							Toast.LENGTH_SHORT).show();
				}

				// Cleared even when the reply failed to parse, so a bad reply leaves the grid
				// empty rather than showing the previous tiles.
				jggs.clear();

				// Expects a reply shaped like {"result":[{"Table":{...}}, ...]}; an item without a
				// Table object is skipped with its exception printed, and the remaining items
				// still load.
				JSONArray dataArray = result == null ? null : result.optJSONArray("result");
				for (int i = 0; dataArray != null && i < dataArray.length(); ++i) {
					try {
						JSONObject item = dataArray.getJSONObject(i)
								.getJSONObject("Table");
						jggs.add(new Jgg().deserialize(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				jggButtonAdapter.notifyDataSetChanged();
				progress.dismiss();
			}
				break;
				
				
			case HttpJobTask.state_failed:
				Toast.makeText(JggHomeActivity.this,
						task.getProp("requestFailedMessage"),
						Toast.LENGTH_SHORT).show();
				progress.dismiss();
				break;
			default:
				progress.dismiss();
				break;

			case HttpJobTask.state_pre:
				progress = ProgressDialog.show(JggHomeActivity.this, "",
						task.getProp("requestMessage"), true, true);
				break;
			}

		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Jgg jggNew = jggs.get(position);
		// An empty channel address sends the tile's id to ColumnsActivity; any other value is
		// opened as a page in WebActivityNew, along with the tile's id and title.
		if (jggNew.getChannelAddress().equals("")) {
			// 跳转的 新的id
			Intent intent = new Intent(this, ColumnsActivity.class);
			intent.putExtra("jggId", jggNew.getId());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, WebActivityNew.class);
			intent.putExtra("id", jggNew.getId());
			intent.putExtra("title", jggNew.getTitle());
			intent.putExtra("url", jggNew.getChannelAddress());
			startActivity(intent);
		}
	}

}
