package com.dalrito.vtanuoirong2017;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import dt.util.gameout.DialogExit;
import dt.util.gameout.LoadExit;
import dt.util.gamepu.Constants;
import dt.util.gamepu.RegPull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static final String UNREACHABLE = "http://127.0.0.1:1/exit.txt";
	vtanuoirong2017 game;

	@Before
	public void start() throws Exception {
		Constants.URL_EXIT = UNREACHABLE;
		LoadExit.IsCheck = false;
		LoadExit.ispa = false;
		set("obj", null);
		set("lnAd", null);
		game = Robolectric.buildActivity(vtanuoirong2017.class).setup().get();
	}

	static void set(String field, Object value) throws Exception {
		Field f = vtanuoirong2017.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object get(String field) throws Exception {
		Field f = vtanuoirong2017.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	static void call(String name) throws Exception {
		Method m = vtanuoirong2017.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(null);
	}

	void noPromo() {
		LoadExit.IsCheck = false;
		LoadExit.MessExit = null;
		LoadExit.LinkExit = null;
	}

	void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	Uri nextView() {
		Intent i = shadowOf(game).getNextStartedActivity();
		return i == null ? null : i.getData();
	}

	AlarmManager alarms() {
		return (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void startKeepsTheGameLoadsThePromoAndSetsTheAlarm() {
		assertSame(game, vtanuoirong2017.act);
		assertSame(game, vtanuoirong2017.context);
		assertEquals("com.dalrito.vtanuoirong2017", game.getPackageName());
		assertTrue(LoadExit.IsCheck);
		assertTrue(LoadExit.MessExit.startsWith("Download game"));
		assertEquals(87200000L, shadowOf(alarms()).getNextScheduledAlarm().getIntervalMs());
	}

	String load(String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			Constants.URL_EXIT = "http://127.0.0.1:" + server.getAddress().getPort() + "/exit.txt";
			LoadExit.regExit(game);
		} finally {
			server.stop(0);
		}
		return LoadExit.MessExit;
	}

	@Test
	public void promoListServedLocallySetsMessageLinkAndAdFlag() throws Exception {
		noPromo();
		vtanuoirong2017.isstartapp = false;
		assertEquals("Play Cat", load("1@5#Play Cat#market://details?id=cat"));
		assertEquals("market://details?id=cat", LoadExit.LinkExit);
		assertTrue(LoadExit.IsCheck);
		assertTrue(vtanuoirong2017.isstartapp);
	}

	@Test
	public void promoListRules() throws Exception {
		noPromo();
		assertNull(load("0@30000#Play Cat#market://cat"));
		assertNull(load("0@5# #market://cat"));
		assertFalse(LoadExit.IsCheck);
		assertEquals("Play Cat", load("0@5#Play Cat#market://cat"));
		assertEquals("Play Cat", load("0@6#Play Dog#market://dog"));
		noPromo();
		Constants.URL_EXIT = UNREACHABLE;
		LoadExit.regExit(game);
		assertTrue(LoadExit.MessExit.startsWith("Download game"));
		noPromo();
		noNetwork();
		assertNull(load("0@5#Play Cat#market://cat"));
	}

	AlertDialog exitDialog() {
		vtanuoirong2017.addExit();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogWithPromoOpensItsLinkAndFinishes() {
		AlertDialog d = exitDialog();
		assertEquals("Download game", shadowOf(d).getTitle().toString());
		assertEquals(LoadExit.MessExit, shadowOf(d).getMessage().toString());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse(LoadExit.LinkExit), nextView());
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitDialogNoFinishesOnlyWithAPromo() {
		noPromo();
		AlertDialog d = exitDialog();
		assertEquals("Exit game", shadowOf(d).getTitle().toString());
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		assertFalse(game.isFinishing());
		LoadExit.MessExit = "Play Cat";
		click(exitDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void interstitialShowsAfterInit() throws Exception {
		call("addInterstitialAd");
		call("showInterstitialAd");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bannerAtBottomThenTopThenRemoved() throws Exception {
		call("addAds");
		View banner = (View) get("obj");
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		call("addAds2");
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertTrue(banner.isShown());
		vtanuoirong2017.removeAds();
		assertNull(banner.getParent());
	}

	@Test
	public void noAdsWhileStartAppIsOff() throws Exception {
		vtanuoirong2017.isstartapp = false;
		call("addAds");
		call("addInterstitialAd");
		call("showInterstitialAd");
		assertNull(get("obj"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void linksOpenTheirPages() {
		vtanuoirong2017.postRa();
		assertEquals(Uri.parse("http://home.gamestudio.example"), nextView());
		vtanuoirong2017.starGame();
		assertEquals(Uri.parse("http://ext.gamestudio.example"), nextView());
		vtanuoirong2017.postMessageToFB();
		assertEquals(Uri.parse("fb://page/000000000000000"), nextView());
		vtanuoirong2017.postPa();
		assertEquals(Uri.parse("market://details?id=com.dalrito.vtanuoirong2017"), nextView());
	}

	@Test
	public void facebookFallsBackToTheWebPage() {
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(game.getApplication()).checkActivities(true);
		vtanuoirong2017.postMessageToFB();
		assertEquals(web.getData(), nextView());
	}

	@Test
	public void linksNeedTheNetwork() {
		noNetwork();
		vtanuoirong2017.postRa();
		vtanuoirong2017.starGame();
		vtanuoirong2017.postMessageToFB();
		vtanuoirong2017.postPa();
		assertNull(nextView());
	}

	@Test
	public void packageChecksFinishUnderThisBuildsPackage() {
		LoadExit.CancelClick();
		assertTrue(game.isFinishing());
		game = Robolectric.buildActivity(vtanuoirong2017.class).setup().get();
		DialogExit.CancelClick();
		assertTrue(game.isFinishing());
		assertFalse(Constants.game);
	}

	@Test
	public void returnAlarmRepeatsAndOpensTheGame() {
		long now = System.currentTimeMillis();
		RegPull.regAlarm(game, 10, 20);
		RegPull.regAlarm(game, 10, 20);
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		assertEquals(20000L, alarm.getIntervalMs());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 10000L) < 1000L);
		Intent open = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(vtanuoirong2017.class.getName(), open.getComponent().getClassName());
	}
}
