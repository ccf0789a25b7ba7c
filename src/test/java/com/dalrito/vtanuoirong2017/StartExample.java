/*
 * Starts the game under Robolectric and prints what each JNI-facing method does: the loaded promo,
 * the interstitial, banner placement, opened links and the exit dialog. It reuses GameTest's
 * refused URL, reflection helpers and promo wait, and asserts nothing.
 */
package com.dalrito.vtanuoirong2017;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import dt.util.gameout.LoadExit;
import dt.util.gamepu.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// Starts the game as Android does, then calls what its native code calls over JNI:
// mvn -B test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	vtanuoirong2017 game;

	/**
	 * Invokes the static method, then appends the action and data of any activity it started,
	 * taking that intent off the shadow queue.
	 */
	String call(String name) throws Exception {
		GameTest.call(name);
		Intent i = shadowOf(game).getNextStartedActivity();
		return name + (i == null ? "" : ": started " + i.getAction() + " " + i.getData());
	}

	View banner() throws Exception {
		return (View) GameTest.field("banner").get(null);
	}

	/**
	 * Prints raw rule values: RelativeLayout.TRUE is -1 and an unset rule is 0.
	 */
	String rules() throws Exception {
		int[] r = ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules();
		return ": banner top " + r[RelativeLayout.ALIGN_PARENT_TOP] + ", bottom " + r[RelativeLayout.ALIGN_PARENT_BOTTOM]
				+ ", centre " + r[RelativeLayout.CENTER_HORIZONTAL];
	}

	@Test
	public void start() throws Exception {
		// Set before the activity is built, because starting it begins the promo load from this
		// URL.
		Constants.URL_EXIT = GameTest.UNREACHABLE;
		game = Robolectric.buildActivity(vtanuoirong2017.class).setup().get();
		GameTest.waitForPromo();
		System.out.println(game.getPackageName() + " started, promo: " + LoadExit.MessExit + " -> " + LoadExit.LinkExit);
		System.out.println(call("addInterstitialAd"));
		System.out.println(call("showInterstitialAd") + ": interstitial shown " + ShadowDialog.getLatestDialog().isShowing());
		System.out.println(call("addAds") + rules());
		System.out.println(call("addAds2") + rules());
		System.out.println(call("removeAds") + ": banner placed " + (banner().getParent() != null));
		for (String link : new String[] {"postRa", "starGame", "postMessageToFB", "postPa"}) System.out.println(call(link));
		// addExit starts no activity, so its line carries only the name before the dialog's title
		// and message.
		String exit = call("addExit");
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println(exit + ": dialog " + d.getTitle() + ": " + d.getMessage());
	}
}
