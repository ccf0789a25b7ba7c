/*
 * Robolectric tests that start vtanuoirong2017 as Android would and check its promo loading, exit
 * dialog, ads, links and return alarm. Before each test, start() points Constants.URL_EXIT at a
 * refused local port, resets LoadExit.IsCheck and the banner fields, builds the activity and waits
 * for the promo check. State lives in static fields of vtanuoirong2017 and LoadExit and survives
 * between tests, so the resets must run before the activity is built. Helpers reach private static
 * members by reflection and read started intents and alarms from Robolectric shadows.
 */
package com.dalrito.vtanuoirong2017;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Port 1 on loopback normally refuses the connection at once, so the promo download fails fast
	 * instead of waiting for a timeout.
	 */
	static final String UNREACHABLE = "http://127.0.0.1:1/exit.txt";
	vtanuoirong2017 game;

	@Before
	public void start() throws Exception {
		Constants.URL_EXIT = UNREACHABLE;
		LoadExit.IsCheck = false;
		field("banner").set(null, null);
		field("lnAd").set(null, null);
		game = Robolectric.buildActivity(vtanuoirong2017.class).setup().get();
		waitForPromo();
	}

	static void waitForPromo() throws Exception {
		// Polls every 10 ms for at most 500 rounds, about 5 s, and returns early once IsCheck
		// turns true; it does not fail when time runs out.
		for (int i = 0; i < 500 && !LoadExit.IsCheck; i++) Thread.sleep(10);
	}

	static Field field(String name) throws Exception {
		Field f = vtanuoirong2017.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * invoke(null) works only for static methods, and an exception thrown inside arrives wrapped
	 * in InvocationTargetException.
	 */
	static void call(String name) throws Exception {
		Method m = vtanuoirong2017.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(null);
	}

	/**
	 * While IsCheck stays true, a second load leaves MessExit as it was (promoListRules checks
	 * this), so clearing it lets the next load count.
	 */
	void noPromo() {
		LoadExit.IsCheck = false;
		LoadExit.MessExit = null;
	}

	/**
	 * A null active network makes getActiveNetworkInfo return null, which the network checks treat
	 * as offline.
	 */
	void noNetwork() {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Removes the next started intent from the shadow queue, so each call sees a new one; returns
	 * its data URI, or null when nothing was started.
	 */
	String nextView() {
		Intent i = shadowOf(game).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void startKeepsTheGameLoadsThePromoAndSetsTheAlarm() throws Exception {
		assertSame(game, vtanuoirong2017.act);
		assertSame(game, vtanuoirong2017.context);
		assertTrue(LoadExit.IsCheck);
		assertTrue(LoadExit.MessExit.startsWith("Download game"));
		// Starting the activity registers a repeating alarm whose interval must be 87200000 ms.
		assertEquals(87200000L, alarms().getNextScheduledAlarm().getIntervalMs());
		// A socket that listens but never accepts lets the request connect and then never answer;
		// setup must still return within 3 s, so the promo download cannot run on the creating
		// thread.
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Constants.URL_EXIT = "http://127.0.0.1:" + stalled.getLocalPort();
			noPromo();
			long t = System.currentTimeMillis();
			Robolectric.buildActivity(vtanuoirong2017.class).setup();
			assertTrue(System.currentTimeMillis() - t < 3000);
		}
		// Gives the second activity's background load time to set IsCheck before the test ends.
		waitForPromo();
	}

	/**
	 * Serves body from a fresh local port, runs LoadExit.regExit on the test thread, stops the
	 * server and returns the message regExit left; the bodies below take the form
	 * number@number#message#link.
	 */
	String load(String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		Constants.URL_EXIT = "http://127.0.0.1:" + server.getAddress().getPort() + "/exit.txt";
		LoadExit.regExit(game);
		server.stop(0);
		return LoadExit.MessExit;
	}

	@Test
	public void promoListServedLocallySetsMessageLinkAndAdFlag() throws Exception {
		noPromo();
		vtanuoirong2017.isstartapp = false;
		// The body starting with 1 sets isstartapp back to true and fills both message and link.
		assertEquals("Play Cat", load("1@5#Play Cat#market://cat"));
		assertEquals("market://cat", LoadExit.LinkExit);
		assertTrue(vtanuoirong2017.isstartapp);
	}

	@Test
	public void promoListRules() throws Exception {
		String loaded = LoadExit.MessExit;
		// IsCheck is still true from start, so this body is ignored and the earlier message stays.
		assertEquals(loaded, load("0@6#Play Dog#market://dog"));
		noPromo();
		// Second field 30000, a message of a single space, and no network each leave MessExit
		// null.
		assertNull(load("0@30000#Play Cat#market://cat"));
		assertNull(load("0@5# #market://cat"));
		noPromo();
		noNetwork();
		assertNull(load("0@5#Play Cat#market://cat"));
	}

	AlertDialog exitDialog() {
		// ShadowDialog.getLatestDialog returns the most recently created dialog, here the one
		// addExit shows.
		vtanuoirong2017.addExit();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as dismissing or finishing,
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogWithPromoOpensItsLinkAndFinishes() {
		AlertDialog d = exitDialog();
		assertEquals("Download game", shadowOf(d).getTitle().toString());
		assertEquals(LoadExit.MessExit, shadowOf(d).getMessage().toString());
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoadExit.LinkExit, nextView());
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitDialogNoFinishesOnlyWithAPromo() {
		noPromo();
		AlertDialog d = exitDialog();
		assertEquals("Exit game", shadowOf(d).getTitle().toString());
		// Without a promo the negative button only closes the dialog; with a message set, the same
		// button finishes the activity.
		click(d, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(d.isShowing() || game.isFinishing());
		LoadExit.MessExit = "Play Cat";
		click(exitDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void interstitialShowsAfterInit() throws Exception {
		// The interstitial is shown only after addInterstitialAd has run.
		call("addInterstitialAd");
		call("showInterstitialAd");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	int[] bannerRules(String add) throws Exception {
		call(add);
		View banner = (View) field("banner").get(null);
		assertTrue(banner.isShown());
		// The rule array is indexed by verb constants such as ALIGN_PARENT_BOTTOM;
		// RelativeLayout.TRUE marks a rule that is set.
		return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
	}

	@Test
	public void bannerAtBottomThenTopThenRemoved() throws Exception {
		int[] rules = bannerRules("addAds");
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		rules = bannerRules("addAds2");
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// removeAds detaches the banner from its parent but leaves the field pointing at it.
		vtanuoirong2017.removeAds();
		assertNull(((View) field("banner").get(null)).getParent());
	}

	@Test
	public void noAdsWhileStartAppIsOff() throws Exception {
		// With isstartapp false, neither a banner nor an interstitial is created.
		vtanuoirong2017.isstartapp = false;
		call("addAds");
		call("addInterstitialAd");
		call("showInterstitialAd");
		assertNull(field("banner").get(null));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void linksOpenTheirPages() {
		// Each link method starts a VIEW intent with a fixed URI; postPa builds its URI from the
		// package name.
		vtanuoirong2017.postRa();
		assertEquals("http://home.gamestudio.example", nextView());
		vtanuoirong2017.starGame();
		assertEquals("http://ext.gamestudio.example", nextView());
		vtanuoirong2017.postMessageToFB();
		assertEquals("fb://page/000000000000000", nextView());
		vtanuoirong2017.postPa();
		assertEquals("market://details?id=com.dalrito.vtanuoirong2017", nextView());
	}

	@Test
	public void facebookFallsBackToTheWebPageAndLinksNeedTheNetwork() {
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(game.getApplication()).checkActivities(true);
		vtanuoirong2017.postMessageToFB();
		assertEquals(web.getDataString(), nextView());
		// Offline, none of the four link methods starts anything.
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
		// A fresh activity is built because the first one is already finishing and could not show
		// the second CancelClick's effect.
		game = Robolectric.buildActivity(vtanuoirong2017.class).setup().get();
		DialogExit.CancelClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void returnAlarmRepeatsAndOpensTheGame() {
		long now = System.currentTimeMillis();
		// 10 s and 20 s become a trigger 10000 ms ahead of now and a 20000 ms interval; the
		// trigger check allows 1000 ms of drift. Exactly one alarm remains, so this call replaces
		// the one set at start.
		RegPull.regAlarm(game, 10, 20);
		assertEquals(1, alarms().getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(20000L, alarm.getIntervalMs());
		assertEquals(now + 10000L, alarm.getTriggerAtMs(), 1000);
		Intent open = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(vtanuoirong2017.class.getName(), open.getComponent().getClassName());
	}
}
