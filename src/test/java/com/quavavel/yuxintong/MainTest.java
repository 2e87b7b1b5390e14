/*
 * Drives MainActivity's bottom tabs. main() logs in and starts the activity. tab() clicks a radio
 * button and returns the child activity that MainActivity reports as current. The tests cover each
 * tab's screen, the logout confirmation in the system list, and the account switch on the
 * user-info screen.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.yuxintong.activity.LoginActivity;
import com.quavavel.yuxintong.activity.MainActivity;
import com.quavavel.yuxintong.activity.ManyShipActivity;
import com.quavavel.yuxintong.activity.MyFleetActivity;
import com.quavavel.yuxintong.activity.SystemActivity;
import com.quavavel.yuxintong.activity.UserinfoActivity;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends FleetTestCase {

	private MainActivity main() {
		logIn();
		return Robolectric.setupActivity(MainActivity.class);
	}

	private Activity tab(MainActivity main, int radioButton) {
		click(main, radioButton);
		return main.getCurrentActivity();
	}

	@Test
	public void eachTabOpensItsScreen() {
		MainActivity main = main();
		// The map tab is already current right after setup, before any click.
		assertTrue(main.getCurrentActivity() instanceof ManyShipActivity);
		assertTrue(tab(main, R.id.radioButton_myFleet) instanceof MyFleetActivity);
		Activity more = tab(main, R.id.radioButton_system);
		assertTrue(more instanceof SystemActivity);
		// The system list has three rows. The tests below use row 0 to open user info and row 2 to
		// log out.
		assertEquals(3, ((ListView) more.findViewById(R.id.listView_system)).getAdapter().getCount());
		assertTrue(tab(main, R.id.radioButton_map) instanceof ManyShipActivity);
	}

	@Test
	public void logOutAfterConfirmEndsTheSession() {
		Activity more = tab(main(), R.id.radioButton_system);
		ListView list = (ListView) more.findViewById(R.id.listView_system);
		// Row 2 must first raise a confirmation dialog, and only its positive button sends the
		// logout.
		shadowOf(list).performItemClick(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "退出成功".equals(lastToast()));
		// A null ship-group answer is the test's evidence that the old session has ended.
		assertNull(NetUtils.getShipGroupAllShips());
	}

	@Test
	public void userInfoShowsTheUserAndSwitchesAccount() throws Exception {
		MainActivity main = main();
		Activity more = tab(main, R.id.radioButton_system);
		shadowOf((ListView) more.findViewById(R.id.listView_system)).performItemClick(0);
		UserinfoActivity info = open(nextStarted());
		assertEquals("用户ID：1001", ((TextView) info.findViewById(R.id.tv_userinfo_id)).getText().toString());
		assertEquals("用户名：zhangsan", ((TextView) info.findViewById(R.id.tv_userinfo_name)).getText().toString());
		click(info, R.id.btn_userinfo_change);
		// Switching account finishes both the user-info screen and the main activity, then starts
		// LoginActivity.
		assertTrue(main.isFinishing());
		assertTrue(info.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The logout that follows runs in the background, so the test waits until the old session
		// stops returning ships.
		waitFor(() -> NetUtils.getShipGroupAllShips() == null);
	}
}
