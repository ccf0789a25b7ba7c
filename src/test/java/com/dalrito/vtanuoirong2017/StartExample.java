package com.dalrito.vtanuoirong2017;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import dt.util.gameout.LoadExit;
import dt.util.gamepu.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// Starts the game as Android does, then calls what the game's native code calls over JNI.
// Run it with: mvn -B test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	vtanuoirong2017 game;

	void call(String name) throws Exception {
		GameTest.call(name);
		Intent i = shadowOf(game).getNextStartedActivity();
		System.out.println(name + (i == null ? "" : ": started " + i.getAction() + " " + i.getData()));
	}

	void banner() throws Exception {
		View b = (View) GameTest.get("obj");
		int[] rules = ((RelativeLayout.LayoutParams) b.getLayoutParams()).getRules();
		System.out.println("  banner shown: " + b.isShown() + ", top " + rules[RelativeLayout.ALIGN_PARENT_TOP]
				+ ", bottom " + rules[RelativeLayout.ALIGN_PARENT_BOTTOM] + ", centre " + rules[RelativeLayout.CENTER_HORIZONTAL]);
	}

	@Test
	public void start() throws Exception {
		// nothing listens here, so the built-in promo list is used; the studio's host is not reached
		Constants.URL_EXIT = GameTest.UNREACHABLE;
		game = Robolectric.buildActivity(vtanuoirong2017.class).setup().get();
		System.out.println("started " + game.getPackageName() + ", promo: " + LoadExit.MessExit + " -> " + LoadExit.LinkExit);
		call("addInterstitialAd");
		call("showInterstitialAd");
		System.out.println("  interstitial shown: " + ShadowDialog.getLatestDialog().isShowing());
		call("addAds");
		banner();
		call("addAds2");
		banner();
		call("removeAds");
		System.out.println("  banner placed: " + (((View) GameTest.get("obj")).getParent() != null));
		for (String link : new String[] {"postRa", "starGame", "postMessageToFB", "postPa"}) call(link);
		call("addExit");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("  dialog: " + shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage());
	}
}
