/*
 * Fetches exit-dialog data and stores one randomly chosen promotion in static fields that
 * DialogExit reads. The data has the form flag@entries: a flag of 1 sets the activity's
 * isstartapp, and entries is a comma-separated list of id#message#link items. Once a promotion is
 * stored, IsCheck blocks further fetches until DialogExit clears it.
 */
package dt.util.gameout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.dalrito.vtanuoirong2017.vtanuoirong2017;

import dt.util.gamepu.Constants;
import dt.util.gamepu.UtilTools;

public class LoadExit {

	public static boolean ispa = false;
	public static boolean IsCheck = false;
	public static String MessExit = null;
	public static String LinkExit = null;
	
	@SuppressLint("NewApi")
	public static void regExit(Context ctx){
				// Returns with the stored values untouched when offline or when a promotion is
				// already held.
				if(!UtilTools.isNetworkAvailable(ctx) || IsCheck) return;
				MessExit = null;
				LinkExit = null;
				
				// A StrictMode thread policy applies only to the calling thread; permitting
				// everything lets the download below run on whichever thread called regExit.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		   		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		   		    StrictMode.setThreadPolicy(policy);
		   		}
						
					String exitData = UtilTools.downloadUrlToString(Constants.URL_EXIT);
					// Built-in list used when the download fails
					if (exitData == null){
						exitData = "0@1#Download game Kingdom Quest - Lien Minh Dai Chien#market://details?id=com.gamestudio.kingdom,6#Download game Ninja Mobile - Ninja chem hoa qua 3#market://details?id=com.gamestudio.fruitchem,5#Download game Farm Line Quest - Line 98 trên nông trại#market://details?id=com.gamestudio.fruit,6#Download game Ninja Tappy - Game ninja hot#market://details?id=com.gamestudio.gvninjaone,7#Download game Tappy Amazon - Lai thuyen tren song Amazon#market://details?id=com.gamestudio.gvtwo,9#Download game Battle Air - Khong chien anh hung#market://details?id=com.gamestudio.eggfire,41#Download game Gold Ninja - Ninja dao mo#market://details?id=com.gamestudio.gvfour,42#Download game Fish Ball - Ban ca dai duong#market://details?id=com.gamestudio.gveight,43#Download game Ca lon nuot ca be- Ban dep nhat hien nay#market://details?id=com.gamestudio.gvnine,66#Download game Zombie - The walking dead Viet Nam#market://details?id=com.gamestudio.gvzombie";
					}
					if (!UtilTools.isStrNullOrEmpty(exitData)){
						String[] parts = exitData.split("@");
						if (parts.length > 0){
							if (parts[0].equalsIgnoreCase("1"))
								vtanuoirong2017.isstartapp = true;
						}
						if(parts.length >= 2){
							String[] arr =parts[1].split(",");
							// Rounding can yield arr.length, which wraps to 0 below; with 10
							// entries, index 0 covers [0,0.5) and [9.5,10), one tenth in total,
							// the same share as every other index.
							int index = (int)Math.round(Math.random() * arr.length);
							try{
								if(index == arr.length) index = 0;
								// An entry splits into id, message and link; with fewer than three
								// parts, or an id of 30000, no promotion is stored.
								arr = arr[index].split("#");
								if(arr.length >= 3){
									if (arr[0].equalsIgnoreCase("30000")) return;
									MessExit = arr[1].trim();
									LinkExit = arr[2].trim();
									// An empty message clears both fields so DialogExit falls back
									// to the plain exit prompt; otherwise IsCheck makes later
									// calls skip the download.
									if (UtilTools.isStrNullOrEmpty(MessExit)){
										MessExit = null;
										LinkExit = null;
									} else {
										IsCheck = true;
									}
								}
							}catch(Exception e){
								// Any failure while picking or splitting the entry leaves no
								// promotion stored.
								MessExit = null;
								LinkExit = null;
							}
						}
					}

	}
	
	/**
	 * Finishes the activity unless ispa is set, which DialogExit.CancelClick does when the package
	 * name matches.
	 */
	public static void CancelClick(){
		if (!ispa) vtanuoirong2017.act.finish();
	}
}
