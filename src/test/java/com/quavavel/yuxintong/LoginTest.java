/*
 * Exercises LoginActivity through its real form. typeAndLogIn starts the manifest's launcher
 * activity, fills both fields and clicks the login button. Each test then checks what the click
 * led to, using the account data served by the local server.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.quavavel.yuxintong.activity.LoginActivity;
import com.quavavel.yuxintong.activity.MainActivity;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends FleetTestCase {

	private LoginActivity typeAndLogIn(String userName, String passWord) throws Exception {
		// started as the manifest's launcher
		LoginActivity login = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		((EditText) login.findViewById(R.id.editText_login_username)).setText(userName);
		((EditText) login.findViewById(R.id.editText_login_password)).setText(passWord);
		// The click only starts the login; callers wait for its outcome themselves.
		click(login, R.id.button_login);
		return login;
	}

	@Test
	public void logInOpensMainAndKeepsTheDetails() throws Exception {
		LoginActivity login = typeAndLogIn("zhangsan", "123456");
		// Waiting on isFinishing shows the background reply has arrived, since the activity
		// finishes once the login succeeds.
		waitFor(login::isFinishing);
		assertEquals("1001", U.Sys_id);
		assertEquals("button_login", app.getResources().getResourceEntryName(R.id.button_login));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A fresh LoginActivity is expected to fill in the saved user name. The password is read
		// back from the yuxintong shared preferences.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.editText_login_username)).getText().toString());
		assertEquals("123456", app.getSharedPreferences("yuxintong", Context.MODE_PRIVATE).getString("passWord", null));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = typeAndLogIn("zhangsan", "wrong");
		waitFor(() -> lastToast() != null);
		assertTrue(lastToast().contains("登录失败"));
		assertFalse(login.isFinishing());
		// After a refused login, U.sid keeps the empty value FleetTestCase set.
		assertEquals("", U.sid);
	}

	@Test
	public void emptyFieldIsRefusedWithoutAsking() throws Exception {
		LoginActivity login = typeAndLogIn("zhangsan", "");
		// No wait is needed: the empty-field check runs during the click itself, so no request is
		// made and no activity is started.
		assertEquals("用户名和密码不能为空", lastToast());
		assertNull(nextStarted());
		assertFalse(login.isFinishing());
	}
}
