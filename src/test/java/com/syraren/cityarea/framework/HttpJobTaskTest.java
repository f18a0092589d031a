package com.syraren.cityarea.framework;

import static org.junit.Assert.assertEquals;

import com.syraren.cityarea.activitys.ServerTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

public class HttpJobTaskTest extends ServerTest {
	private List<Integer> states = new ArrayList<Integer>();
	private Observer observer = (o, task) -> states.add(((HttpJobTask) task).getState());

	@Test
	public void pairsBecomeTheQueryString() throws Exception {
		serve("{}");
		HttpJobTask task = new HttpJobTask("http://api.example/services/andriod/GetComments.ashx", observer);
		task.execute("ArticleID=3", "x=%E5%A5%BD");
		idle();
		assertEquals("/services/andriod/GetComments.ashx?ArticleID=3&x=%E5%A5%BD", server.requests.get(0));
		assertEquals("{\"result\":[]}", task.getResult());
		assertEquals(List.of(JobTask.state_pre, JobTask.state_success), states);
	}

	@Test
	public void unreachableServerFailsAndEmptyReplyIsMessage() throws Exception {
		serve("{}");
		new HttpJobTask("http://api.example/empty.txt", observer).execute();
		server.stop();
		new HttpJobTask("http://api.example/services/andriod/ChannelSqu.ashx", observer).execute();
		idle();
		assertEquals(List.of(JobTask.state_pre, JobTask.state_pre, JobTask.state_message, JobTask.state_failed), states);
		server = null;
	}
}
