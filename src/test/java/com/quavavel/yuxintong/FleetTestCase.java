/*
 * Gives every Robolectric test a FleetServer on a port the system picks, points NetUtils at it,
 * and resets the static state that tests would otherwise carry into one another. Subclasses call
 * logIn() before starting screens that need a session. They use waitFor() to let replies from
 * worker threads run on the main looper, and nextStarted() with open() to follow activity starts.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.j256.ormlite.dao.DaoManager;
import com.quavavel.yuxintong.activity.ManyShipActivity;
import com.quavavel.yuxintong.db.OrmliteDbHelper;
import com.quavavel.yuxintong.net.HttpClientHelper;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.FleetServer;

/** Each test gets the server stand-in on a free port of this machine and a fresh app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class FleetTestCase {
	protected FleetServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new FleetServer(Paths.get("stubs/server/fleet-data.txt"));
		// Port 0 lets the system choose a free port, so server.url() is read only after start.
		server.start(0);
		NetUtils.server = server.url();
		// Static fields in U outlive a single test in the same JVM. This line and the next three
		// reset the session fields, the load flag and the shared lists.
		U.sid = U.Sys_id = U.username = U.MANY_SHIP_HEADER_CHANGE = U.msgid = "";
		U.isMyFleetEnd = false;
		U.list_new_msg_ids = null;
		U.ListGroup = null;
		ManyShipActivity.isShareManyShip = false;
		// Each helper class keeps its instance in a private static field named helper. Setting it
		// to null by reflection drops the instance the previous test created against its own
		// application.
		for (Class<?> singleton : new Class<?>[] { HttpClientHelper.class, OrmliteDbHelper.class }) {
			Field helper = singleton.getDeclaredField("helper");
			helper.setAccessible(true);
			helper.set(null, null);
		}
		// ORMLite caches DAOs per class. Clearing the cache keeps DAOs tied to an earlier test's
		// database from being handed out again.
		DaoManager.clearCache();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in through NetUtils as LoginActivity does. */
	protected void logIn() {
		HttpClientHelper.initHelper(app);
		// login returns the session id at index 0 and the system id at index 1. Both are copied
		// into U, where the screens under test read them.
		String[] session = NetUtils.login("zhangsan", "123456");
		U.sid = session[0];
		U.Sys_id = session[1];
		U.username = "zhangsan";
	}

	/** Runs the main looper until the worker threads' answers have made the condition true. */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls for up to ten seconds. Each pass runs the tasks queued on the main looper, checks
		// the condition, then sleeps 20 ms so worker threads can queue more.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, so the loop ends here once the deadline has passed.
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected Intent nextStarted() {
		// Removes the intent from Robolectric's queue, so the next call returns the following
		// start. Returns null when nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so only explicit intents work here. setup()
		// takes the activity through create, start, post-create, resume and visible.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
