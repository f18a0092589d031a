/*
 * Posts a comment for the article whose ID arrives in the "articleID" extra. sendComment reads the
 * user name and content fields, and requestSendComment URL-encodes them and starts an HttpJobTask.
 * The task reports each state change to addCommentObserver. The observer shows a progress dialog
 * when the request starts and dismisses it at the end, closing the activity on success and showing
 * the task's failure message otherwise.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syraren.cityarea.framework.HttpJobTask;
import com.syraren.znhb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommendActivity extends Activity {

	private String articleID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send_command);

		Intent intent = this.getIntent();
		articleID = intent.getStringExtra("articleID");
	}

	public void onBackClick(View view) {
		this.finish();
	}

	private Observer addCommentObserver = new Observer() {
		// Created only in the state_pre branch and dismissed in every other branch, so those
		// branches assume the task reported state_pre first.
		private ProgressDialog progress;

		public void update(Observable observable, Object data) {

			HttpJobTask task = (HttpJobTask) data;
			switch (task.getState()) {

			case HttpJobTask.state_pre: // 运行状态
				progress = ProgressDialog.show(SendCommendActivity.this, "",
						task.getProp("requestMessage"), true, true);
				break;

			case HttpJobTask.state_success: // 完成状态
				JSONObject result = null;
				try {
					result = new JSONObject(task.getResult());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// A reply that is not valid JSON (result stays null) or whose "result" is "faild"
				// counts as failure; optString yields "" for a missing field, so JSON without
				// "result" counts as success.
				if (result == null || result.optString("result").equals("faild")) {
					Toast.makeText(SendCommendActivity.this,
							task.getProp("requestFailedMessage"),
							Toast.LENGTH_SHORT).show();
					progress.dismiss();

				} else {
					progress.dismiss();
					SendCommendActivity.this.finish();
				}
				break;
			case HttpJobTask.state_failed: // 失败状态
				Toast.makeText(SendCommendActivity.this,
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

	public void sendComment(View view) {

		EditText userNameView = (EditText) this.findViewById(R.id.userName);
		EditText contentView = (EditText) this.findViewById(R.id.content);

		String userName = userNameView.getText().toString();
		String content = contentView.getText().toString();

		requestSendComment(articleID, userName, content);

	}

	private void requestSendComment(String ArticleID, String userName,
			String content) {

		// If encoding throws, the value stays empty and the request still goes out with an empty
		// parameter.
		String utfcontent = "";
		try {
			utfcontent = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String utfUserName = "";
		try {
			utfUserName = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String serverUrl = "http://api.example/services/andriod/AddComments.ashx";

		HttpJobTask task = new HttpJobTask(serverUrl, addCommentObserver);
		// Parameters are sent as name=value strings; only the name and content are encoded, so
		// content "a b" goes out as "Contents=a+b" while ArticleID is sent as given.
		task.execute(new String[] { "ArticleID=" + ArticleID,
				"UserName=" + utfUserName, "Contents=" + utfcontent });

	}

}
