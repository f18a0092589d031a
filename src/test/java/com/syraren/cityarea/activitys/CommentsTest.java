/*
 * Covers the comment list and the send screen together. send fills in and submits a comment for
 * article 7. The main test pauses the list, posts through send, then resumes the list to show that
 * the refetch brings in the new comment.
 */
package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syraren.znhb.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends ServerTest {

	/**
	 * Two stored comments, only one of them for article 7, so the list for article 7 starts with a
	 * single row.
	 */
	private static final String TABLES = "{article:[{ID:'7'}],comment:["
			+ "{ArticleID:'7',UserName:'小王',AddTime:'2026-12-01 09:15:30',Contents:'空气好'},"
			+ "{ArticleID:'8',UserName:'别人',AddTime:'2026-12-01 09:15:30',Contents:'别的文章'}]}";

	private SendCommendActivity send(String userName, String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCommendActivity.class)
				.putExtra("articleID", "7");
		SendCommendActivity activity = Robolectric.buildActivity(SendCommendActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.userName)).setText(userName);
		((EditText) activity.findViewById(R.id.content)).setText(content);
		activity.sendComment(null);
		idle();
		return activity;
	}

	@Test
	public void commentsListAndNewOneShowsAfterSending() throws Exception {
		serve(TABLES);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommectsActivity.class).putExtra("articleID", "7");
		ActivityController<CommectsActivity> controller = Robolectric.buildActivity(CommectsActivity.class, intent).setup();
		idle();
		ListView list = (ListView) controller.get().findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The time is shown without its seconds.
		assertEquals("小王|2026-12-01 09:15|空气好|", texts(list.getChildAt(0)));

		controller.get().sendComment(null);
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(SendCommendActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("7", opened.getStringExtra("articleID"));

		// Pausing first mimics leaving the list for the send screen, so the later resume runs
		// onResume and refetches.
		controller.pause();
		SendCommendActivity sent = send("李 华", "很好&干净");
		assertTrue(sent.isFinishing());
		// The last logged request must carry the name and content form-encoded. URLEncoder turns
		// the space into + and the ampersand into %26, so the content cannot split into an extra
		// parameter.
		assertTrue(server.requests.get(server.requests.size() - 1).endsWith("?ArticleID=7&UserName="
				+ URLEncoder.encode("李 华", "UTF-8") + "&Contents=" + URLEncoder.encode("很好&干净", "UTF-8")));
		controller.resume();
		idle();
		// Two rows now: the existing one plus the one just sent.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list).contains("李 华|"));
		assertTrue(texts(list).contains("|很好&干净|"));
	}

	@Test
	public void emptyContentIsRefused() throws Exception {
		serve(TABLES);
		SendCommendActivity activity = send("小王", "");
		// Empty content brings up the request-failed toast, and the send screen stays open.
		assertEquals("对不起，此次数据获取失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
