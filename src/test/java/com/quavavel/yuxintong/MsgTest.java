/*
 * Tests the chat screen for ship 412001001 together with the local message store it writes through
 * ORMLite. chat() builds MsgActivity with the ship id and name extras, then waits until the list
 * holds the expected number of rows. messages() unwraps the header adapter that the
 * pull-to-refresh list adds. stored() queries the database directly, so tests can compare what is
 * shown with what was saved, including the single row kept under the system id 1001 that carries a
 * tick.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavavel.yuxintong.activity.MsgActivity;
import com.quavavel.yuxintong.activity.MyFleetActivity;
import com.quavavel.yuxintong.db.OrmliteDbHelper;
import com.quavavel.yuxintong.entity.MsgEntity;
import com.quavavel.yuxintong.refreshlistview.UpRefreshListView;
import com.quavavel.yuxintong.service.MsgEntityDao;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class MsgTest extends FleetTestCase {
	private UpRefreshListView list;

	private MsgActivity chat(int rows) {
		MsgActivity chat = Robolectric.buildActivity(MsgActivity.class, new Intent()
				.putExtra("shipId", "412001001").putExtra("shipName", "浙岱渔01001")).setup().get();
		list = (UpRefreshListView) chat.findViewById(R.id.UpRefreshListView_msg);
		// The adapter stays null until it is first set, so it is checked before the row count is
		// read.
		waitFor(() -> list.getAdapter() != null && messages().getCount() == rows);
		return chat;
	}

	private ListAdapter messages() {
		// UpRefreshListView wraps the message adapter in a HeaderViewListAdapter for its refresh
		// header. Rows are counted and built from the wrapped adapter, so index 0 is the first
		// message, not the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String text(int row, int id) {
		View view = messages().getView(row, null, list).findViewById(id);
		// Each message row holds both sides. A side counts only when the text's parent is VISIBLE;
		// otherwise the method returns null.
		return shown((View) view.getParent()) ? ((TextView) view).getText().toString() : null;
	}

	private List<MsgEntity> stored(String shipId) throws Exception {
		MsgEntity match = new MsgEntity();
		match.setShipId(shipId);
		// Returns the rows whose fields match those set on match, here only the ship id.
		return MsgEntityDao.getInstance(OrmliteDbHelper.initHelper(app)).queryForMatchingArgs(match);
	}

	@Test
	public void chatShowsTheNewestTenOnTheirSides() throws Exception {
		logIn();
		// Ten rows are shown on open. The first is message 3, so of the twelve stored, the two
		// oldest are held back.
		chat(10);
		assertEquals("第3条消息", text(0, R.id.textView_your_status_list_item_msg));
		assertEquals(null, text(0, R.id.textView_my_status_list_item_msg));
		assertEquals("第4条消息", text(1, R.id.textView_my_status_list_item_msg));
		assertEquals(U.UTCTimeToString(Long.parseLong(stored("412001001").get(2).getUtc())),
				text(0, R.id.textView_your_status_list_item_time));
		// Exactly one row is stored under the system id 1001, and it carries the tick 114.
		List<MsgEntity> tick = stored("1001");
		assertEquals(1, tick.size());
		assertEquals("114", tick.get(0).getTick());
	}

	@Test
	public void pullingDownShowsOlderMessages() {
		logIn();
		chat(10);
		long now = SystemClock.uptimeMillis();
		// A downward drag of 390 pixels from near the top pulls the header out far enough to start
		// a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
		// A second of looper time lets the refresh bring in the two older messages: 12 rows, with
		// message 1 at the top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(12, messages().getCount());
		assertEquals("第1条消息", text(0, R.id.textView_your_status_list_item_msg));
		// the header returns to normal by itself
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((View) MapTest.getField(list, "mHeaderView")).getLayoutParams().height);
	}

	@Test
	public void sendStoresTheMessageAndEmptyIsRefused() throws Exception {
		logIn();
		MsgActivity chat = chat(10);
		click(chat, R.id.button_msg_send);
		assertEquals("发送消息内容不能为空", lastToast());
		// The empty send is refused before any request, and the history query still returns 14
		// messages.
		assertEquals(14, NetUtils.getHostoryMsg("1").size());
		((EditText) chat.findViewById(R.id.editText_msg_message)).setText("收到");
		click(chat, R.id.button_msg_send);
		// The sent text appears as the last row, on the user's side, and the stored tick for 1001
		// then moves from 114 to 115.
		waitFor(() -> "收到".equals(text(messages().getCount() - 1, R.id.textView_my_status_list_item_msg)));
		assertEquals("发送消息成功", lastToast());
		assertEquals("115", stored("1001").get(0).getTick());
		// A message added directly on the server only appears after the header refresh button
		// reloads the chat.
		NetUtils.sendMsg("浙岱渔01001", "412001001", "再见");
		click(chat, R.id.button_base_btn);
		waitFor(() -> "再见".equals(text(messages().getCount() - 1, R.id.textView_my_status_list_item_msg)));
		// The 12 earlier messages plus the two sent ones give 14 stored rows for this ship, so
		// nothing was stored twice.
		assertEquals(14, stored("412001001").size());
		click(chat, R.id.button_base_back);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void chatAfterTheFleetSyncFillsAndStoresNothingTwice() throws Exception {
		logIn();
		// The fleet screen's sync stores the ship's messages first. Opening the chat twice
		// afterwards must add no copies, leaving 12 rows for the ship and one tick row.
		Robolectric.setupActivity(MyFleetActivity.class);
		waitFor(() -> U.isMyFleetEnd);
		chat(10);
		chat(10);
		assertEquals(12, stored("412001001").size());
		assertEquals(1, stored("1001").size());
	}

	@Test
	public void msgidBroadcastReloadsAnOpenChatAndTheFleetStoresNothingTwice() throws Exception {
		logIn();
		Robolectric.setupActivity(MyFleetActivity.class);
		waitFor(() -> U.isMyFleetEnd);
		chat(10);
		NetUtils.sendMsg("浙岱渔01001", "412001001", "靠港");
		app.sendBroadcast(new Intent("com.quavavel.yuxintong.myfleet").putExtra("action_type", "msgid"));
		waitFor(() -> "靠港".equals(text(messages().getCount() - 1, R.id.textView_my_status_list_item_msg)));
		// The fleet's own reload writes to the same store, so it must finish before counting.
		// Twelve synced rows plus the new one give 13.
		waitFor(() -> U.isMyFleetEnd);
		assertEquals(13, stored("412001001").size());
	}

	@Test
	public void refreshDuringTheFirstSyncStoresNothingTwice() throws Exception {
		logIn();
		// Only create, start and resume run here, and the refresh click follows at once, while the
		// first load is still pending.
		MsgActivity chat = Robolectric.buildActivity(MsgActivity.class, new Intent()
				.putExtra("shipId", "412001001").putExtra("shipName", "浙岱渔01001")).create().start().resume().get();
		click(chat, R.id.button_base_btn);
		list = (UpRefreshListView) chat.findViewById(R.id.UpRefreshListView_msg);
		waitFor(() -> list.getAdapter() != null);
		// The sleep gives a second worker thread time to write before the last looper pass. Twelve
		// stored rows then show that the two loads did not both store.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, stored("412001001").size());
	}
}
