/*
 * Builds the exit dialog shown by addExit, in one of two modes chosen by LoadExit.MessExit. When a
 * promotion is stored, both buttons finish the activity and clear LoadExit.IsCheck, and only Yes
 * opens LinkExit; otherwise Yes finishes the activity and No just dismisses. Clearing IsCheck lets
 * a later regExit fetch new data.
 */
package dt.util.gameout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalrito.vtanuoirong2017.vtanuoirong2017;

import dt.util.gamepu.Constants;

public class DialogExit extends AlertDialog.Builder{

	public DialogExit(Context context) {
		super(context);
		// The cast requires an Activity, since the button handlers call finish on it.
		final Activity activity = (Activity) context;
		if (LoadExit.MessExit != null){
			setTitle("Download game");
			setMessage(LoadExit.MessExit);
		} else {
			setTitle("Exit game");
			setMessage("Do you want exit game?");
		}
		setCancelable(true);

		setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						onOpenLink(activity);
						activity.finish();
						LoadExit.IsCheck = false;
						dialog.dismiss();
					}
				});
		setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (LoadExit.MessExit != null){
							activity.finish();
							LoadExit.IsCheck = false;
						}
						dialog.dismiss();
					}
				});

	}
	public static void onOpenLink(Activity context){
		if (LoadExit.MessExit != null){
			try{
				Intent viewIntent = new Intent("android.intent.action.VIEW", 
						Uri.parse(LoadExit.LinkExit));
				context.startActivity(viewIntent);
			}catch(Exception e){
			}
		}
	}

	/**
	 * Compares the running package name with one built from a char array; on a mismatch the
	 * activity finishes, otherwise Constants.game and LoadExit.ispa are set.
	 */
	public static void CancelClick() {
		String pkm = String.valueOf(new char[]{'c', 'o', 'm', '.', 'v', 't', 'a', '.', 'v', 't', 'a', 'n', 'u', 'o', 'i', 'r', 'o', 'n', 'g', '2', '0', '1', '7'});
		if (!vtanuoirong2017.act.getPackageName().equals(pkm)){
			vtanuoirong2017.act.finish();
		}else {
			Constants.game = true;
			LoadExit.ispa = true;
		}

	}

}
