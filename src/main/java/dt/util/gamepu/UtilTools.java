/*
 * Static helpers that check for an active network, fetch a URL body as text, test a string for
 * null or empty, and open the app's own store page. postPa starts the store intent only after
 * isNetworkAvailable reports a connection. downloadUrlToString returns null on any failure rather
 * than throwing.
 */
package dt.util.gamepu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UtilTools {

	public static boolean isNetworkAvailable(Context ctx){
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Returns null on a non-200 status, on a timeout or on any other exception; each connect or
	 * read waits at most 5000 ms.
	 */
	public static String downloadUrlToString(String url){
		try{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try{
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Stops when read returns -1 at end of stream; bytes are decoded as UTF-8 only
				// after all are collected, so a multi-byte character split across two buffers
				// stays whole.
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				return out.toString("UTF-8");
			}finally{
				conn.disconnect();
			}
		}catch(Exception e){
			return null;
		}
	}

	public static boolean isStrNullOrEmpty(String str){
		return str == null || str.length() == 0;
	}

	/**
	 * Any exception from startActivity, such as ActivityNotFoundException when nothing handles
	 * market: links, is swallowed; offline nothing is started.
	 */
	public static void postPa(Activity act){
		try{
		if(isNetworkAvailable(act)){
			Intent viewIntent = 
					new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + act.getPackageName()));
			act.startActivity(viewIntent);
		}
		}catch(Exception e){
		}
	}
}
