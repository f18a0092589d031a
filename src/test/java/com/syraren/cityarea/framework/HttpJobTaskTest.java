/*
 * Checks HttpJobTask through an Observer that records getState() on each notification. Tasks run
 * inline (see ServerTest), so state_pre is recorded at execute and final states only after idle().
 * The tests cover the query string, an empty reply, a stopped server, an address with no scheme,
 * and a proxy that never answers.
 */
package com.syraren.cityarea.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syraren.cityarea.activitys.ServerTest;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class HttpJobTaskTest extends ServerTest {
	private List<Integer> states = new ArrayList<Integer>();
	private Observer observer = (o, task) -> states.add(((HttpJobTask) task).getState());

	@Test
	public void pairsBecomeTheQueryString() throws Exception {
		serve("{}");
		HttpJobTask task = new HttpJobTask("http://api.example/services/andriod/GetComments.ashx", observer);
		// Arguments are joined with '&' after '?', and already-encoded values must pass through
		// unchanged.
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
		// Because tasks run inline, the first request has finished before the stop; only the
		// second meets a stopped server.
		server.stop();
		new HttpJobTask("http://api.example/services/andriod/ChannelSqu.ashx", observer).execute();
		idle();
		// The empty reply gives state_message and the unreachable server state_failed.
		assertEquals(List.of(JobTask.state_pre, JobTask.state_pre, JobTask.state_message, JobTask.state_failed), states);
		// Nulling the server keeps the @After stopServer from stopping it a second time.
		server = null;
	}

	@Test
	public void malformedAddressAndStalledServerFail() throws Exception {
		// Runs inline before the executor switch; an address with no scheme must fail.
		new HttpJobTask("api.example/services/andriod/ChannelSqu.ashx", observer).execute();
		ExecutorService worker = Executors.newSingleThreadExecutor();
		// A real worker thread lets the stalled request block without blocking the test, and the
		// listening socket never accepts. The task must give up by itself within 20 seconds for
		// awaitTermination to pass.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
			new HttpJobTask("http://api.example/services/andriod/ChannelSqu.ashx", observer).execute();
			worker.shutdown();
			assertTrue(worker.awaitTermination(20, TimeUnit.SECONDS));
		}
		idle();
		assertEquals(List.of(JobTask.state_pre, JobTask.state_pre, JobTask.state_failed, JobTask.state_failed), states);
	}
}
