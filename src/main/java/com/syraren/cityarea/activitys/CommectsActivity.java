/*
 * Shows the comments of one article and fetches them again every time the screen returns to the
 * foreground, so a comment posted from the send screen appears on return. The article id is read
 * once in onCreate and reused by onResume and sendComment. Replies go through an observer that
 * works like the channel list's. It opens a progress dialog on state_pre and closes it on any
 * other state, and on success it turns the "result" array's "Table" rows into Comment objects in
 * the adapter's list.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.syraren.cityarea.activitys.adapters.CommentsAdapter;
import com.syraren.cityarea.entities.Comment;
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
 * 评论列表，每次回到此页面时重新获取
 */
public class CommectsActivity extends Activity {
	private CommentsAdapter commentsAdapter;
	private List<Comment> comments = new ArrayList<Comment>();
	private String articleID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comment_list);

		// Kept in a field because onResume runs after onCreate and again after every pause, and
		// each run needs the id.
		articleID = getIntent().getStringExtra("articleID");
		commentsAdapter = new CommentsAdapter(this, R.layout.comment_item, comments);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(commentsAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String serverUrl = "http://api.example/services/andriod/GetComments.ashx";
		HttpJobTask task = new HttpJobTask(serverUrl, commentsObserver);
		task.execute("ArticleID=" + articleID);
	}

	public void sendComment(View view) {
		Intent intent = new Intent(this, SendCommendActivity.class);
		// The send screen gets the same id under the same extra key, so its post is attached to
		// the article shown here.
		intent.putExtra("articleID", articleID);
		startActivity(intent);
	}

	public void onBackClick(View view) {
		this.finish();
	}

	private Observer commentsObserver = new Observer() {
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
					Toast.makeText(CommectsActivity.this,
							task.getProp("requestFailedMessage"),
							Toast.LENGTH_SHORT).show();
				}

				// Cleared before refilling so a reload replaces the previous rows instead of
				// appending duplicates; a reply that fails to parse leaves the list empty.
				comments.clear();

				JSONArray dataArray = result == null ? null : result.optJSONArray("result");
				for (int i = 0; dataArray != null && i < dataArray.length(); ++i) {
					try {
						JSONObject item = dataArray.getJSONObject(i)
								.getJSONObject("Table");
						comments.add(new Comment().deserialize(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				commentsAdapter.notifyDataSetChanged();
				progress.dismiss();
			}
				break;
			case HttpJobTask.state_failed:
				Toast.makeText(CommectsActivity.this,
						task.getProp("requestFailedMessage"),
						Toast.LENGTH_SHORT).show();
				progress.dismiss();
				break;
			default:
				progress.dismiss();
				break;
			case HttpJobTask.state_pre:
				progress = ProgressDialog.show(CommectsActivity.this, "",
						task.getProp("requestMessage"), true, true);
				break;
			}
		}
	};
}
