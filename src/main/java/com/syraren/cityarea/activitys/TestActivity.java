/*
 * Provides two manual test buttons. One fetches a fixed server URL with HttpJobTask and shows the
 * raw response text in a TextView. The other downloads a fixed image with FileDownLoadTask into
 * the app root folder, then displays it from the saved file.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.cityarea.framework.HttpJobTask;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class TestActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.test);

	}

	public void indexPircturesTest(View view) {

		String serverUrl = "http://api.example/services/andriod/IndexPirctures.ashx";

		Observer observer = new Observer() {
			public void update(Observable observable, Object data) {

				HttpJobTask task = (HttpJobTask) data;

				TextView view = (TextView) TestActivity.this
						.findViewById(R.id.indexPircturesTest);

				view.setText(task.getResult());

			}
		};
		HttpJobTask task = new HttpJobTask(serverUrl, observer);
		// A null array means the request carries no parameters.
		task.execute((String[]) null);
	}

	/**
	 * 下载文件测试
	 * 
	 * @param view
	 */
	public void getPirctureTest(View view) {

		// The download target and the observer's read path must match, so the path is built once
		// here and kept final for the callback.
		final String rootPath = FileUtil.getRoot(this)
				+ "f812fa86-ba83-4383-b680-e0db95959a9d.jpg";

		String serverUrl = "http://api.example:80/Resource/images/IndexPage/f812fa86-ba83-4383-b680-e0db95959a9d.jpg";

		Observer observer = new Observer() {
			public void update(Observable observable, Object data) {

				FileDownLoadTask task = (FileDownLoadTask) data;

				ImageView view = (ImageView) TestActivity.this
						.findViewById(R.id.getPirctureTest);

				// 如果不需要删除,就不要加deleteOnExit();
				Drawable draw = Drawable.createFromPath(rootPath);

				view.setImageDrawable(draw);

				System.out.println("--------------" + task);

				// deleteOnExit only schedules removal when the VM exits, so the file stays on disk
				// until then.
				new File(rootPath).deleteOnExit();

			}
		};
		FileDownLoadTask task = new FileDownLoadTask(serverUrl, rootPath,
				observer);
		task.execute((Void) null);

	}

}
