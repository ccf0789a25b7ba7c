/*
 * Game activity built on Cocos2dxActivity that also drives StartApp ads, an exit dialog and a few
 * outbound links. onCreate stores the activity and its context in static fields, registers an
 * alarm through RegPull and starts a background thread that runs LoadExit.regExit. The other
 * static methods dereference those fields, so they must be called only after onCreate has run.
 * Each method that touches views posts its work to the UI thread, and the banner and its holder
 * layout live in static fields shared by addAds, addAds2 and removeAds.
 */
package com.dalrito.vtanuoirong2017;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import dt.util.gameout.DialogExit;
import dt.util.gameout.LoadExit;
import dt.util.gamepu.RegPull;
import dt.util.gamepu.UtilTools;

import org.cocos2dx.lib.Cocos2dxActivity;

public class vtanuoirong2017 extends Cocos2dxActivity{

	/**
	 * Set in onCreate; calling any static method below before that throws NullPointerException.
	 */
	public static Activity act;
	public static Context context;
	/**
	 * Gates showInterstitialAd, addAds and addAds2; onCreate sets it true, and LoadExit.regExit
	 * sets it true when the downloaded flag is 1.
	 */
	public static boolean isstartapp = true;
	public static String adsstr = "201204523";
	/**
	 * The banner is created once and reused, while lnAd, the full-screen holder, is set to null
	 * whenever it is detached so a fresh holder is built next time.
	 */
	private static Banner banner = null;
	private static RelativeLayout lnAd = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		context = getContext();
		isstartapp = true;
		RegPull.regAlarm(getApplicationContext(), 87200, 87200);
		// regExit downloads the exit-dialog data over the network, so it runs off the UI thread;
		// its results land in LoadExit's static fields, which DialogExit reads later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadExit.regExit(getApplicationContext());
			}
		}).start();
	}

	

	/**
	 * The only call shown that initialises the StartApp SDK with adsstr.
	 */
	private static void addInterstitialAd(){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				StartAppSDK.init(act, adsstr, true);
			}
		});
	}
	
	private static void showInterstitialAd(){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isstartapp == true){
					StartAppAd.showAd(act);
				}
			}
		});
	}
	
	private static void addAds(){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isstartapp == false) return;
				// Detaches a holder that is already on screen and takes the banner out of it, so
				// the reused banner has no parent when it is added to the new holder below.
				if (banner != null && lnAd != null){
					((ViewGroup) lnAd.getParent()).removeView(lnAd);
					lnAd.removeView(banner);
					lnAd = null;
				}
				// Vertical 0 is top, 1 is centre and anything else is bottom; horizontal 0 is
				// left, 1 is centre and anything else is right, so "2" and "1" give a
				// bottom-centred banner.
				String vAlign = "2";
				String hAlign = "1";
				if (banner == null)
					banner = new Banner(context);
				if (lnAd == null){
					lnAd = new RelativeLayout(act);
				}
				// -1 is MATCH_PARENT, so the holder fills the content area and the rules below
				// place the banner relative to the screen; the -2 below is WRAP_CONTENT.
				act.addContentView(lnAd, new ViewGroup.LayoutParams(-1, -1));
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
				if (vAlign.equals("0")){
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else if (vAlign.equals("1")){
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				if (hAlign.equals("0")){
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (hAlign.equals("1")){
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else {
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				lnAd.addView(banner, lp);
			}
		});
	}
	
	/**
	 * Same steps as addAds except vAlign is "0", which puts the banner top-centre.
	 */
	private static void addAds2(){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isstartapp == false) return;
				if (banner != null && lnAd != null){
					((ViewGroup) lnAd.getParent()).removeView(lnAd);
					lnAd.removeView(banner);
					lnAd = null;
				}
				String vAlign = "0";
				String hAlign = "1";
				if (banner == null)
					banner = new Banner(context);
				if (lnAd == null){
					lnAd = new RelativeLayout(act);
				}
				act.addContentView(lnAd, new ViewGroup.LayoutParams(-1, -1));
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
				if (vAlign.equals("0")){
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else if (vAlign.equals("1")){
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				if (hAlign.equals("0")){
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else if (hAlign.equals("1")){
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else {
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				lnAd.addView(banner, lp);
			}
		});
	}
	
	/**
	 * Acts only when both banner and holder exist; lnAd is nulled but banner is kept for reuse by
	 * addAds or addAds2.
	 */
	public static void removeAds(){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banner != null && lnAd != null){
					((ViewGroup) lnAd.getParent()).removeView(lnAd);
					lnAd.removeView(banner);
					StartAppAd.onBackPressed(act);
					lnAd = null;
				}
			}
		});
	}
	
	public static void addExit(){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogExit dialog = new DialogExit(act);
				dialog.show();
			}
		});
	}
	
	public static void postPa(){
		UtilTools.postPa(act);
	}
	
	/**
	 * Opens the page only when UtilTools reports a network; any exception from starting the
	 * activity, such as no app handling the intent, is swallowed.
	 */
	public static void postRa(){
		try{
		if(UtilTools.isNetworkAvailable(context)){
			Intent viewIntent = 
					new Intent("android.intent.action.VIEW", Uri.parse("http://home.gamestudio.example"));
			act.startActivity(viewIntent);
		}
		}catch(Exception e){
		}
	}
	
	/**
	 * Same pattern as postRa with a different address.
	 */
	public static void starGame(){
		try{
		if(UtilTools.isNetworkAvailable(context)){
			Intent viewIntent = 
					new Intent("android.intent.action.VIEW", Uri.parse("http://ext.gamestudio.example"));
			act.startActivity(viewIntent);
		}
		}catch(Exception e){
		}
	}
	
	public static void postMessageToFB(){
		try{
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(UtilTools.isNetworkAvailable(context)){
						Intent intent;
						// Try the Facebook app first, fall back to the web page
						try {
							intent =new Intent(Intent.ACTION_VIEW , Uri.parse("fb://page/000000000000000"));
							context.startActivity(intent);
						} catch (Exception e) {
							intent =new Intent(Intent.ACTION_VIEW , Uri.parse("http://www.facebook.com/examplestudio"));
							context.startActivity(intent);
						}
					}
				}
			});
		}catch(Exception e){	
		}
	}
	
}
