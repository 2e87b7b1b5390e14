package com.quavavel.yuxintong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.quavavel.yuxintong.activity.SystemActivity;
import com.quavavel.yuxintong.utils.NetUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.FleetServer;

public class UpdateTest extends FleetTestCase {

	private void checkVersion() {
		logIn();
		Activity more = Robolectric.setupActivity(SystemActivity.class);
		shadowOf((ListView) more.findViewById(com.quavavel.yxt.R.id.listView_system)).performItemClick(1);
	}

	private AlertDialog offer() {
		checkVersion();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/yuxintong-update.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionIsTheNewest() throws Exception {
		Path data = Files.createTempFile("fleet", ".txt");
		Files.writeString(data, Files.readString(Paths.get("stubs/server/fleet-data.txt")).replace("version\t3", "version\t2"));
		server.stop();
		server = new FleetServer(data);
		server.start(0);
		NetUtils.server = server.url();
		checkVersion();
		waitFor(() -> "当前已是最新版本".equals(lastToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadFromADeadAddressSaysSo() throws Exception {
		AlertDialog dialog = offer();
		server.stop();
		server = new FleetServer(Paths.get("stubs/server/fleet-data.txt"));
		server.start(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast("下载操作失败，请检查网络设置"));
		assertNull(nextStarted());
	}
}
