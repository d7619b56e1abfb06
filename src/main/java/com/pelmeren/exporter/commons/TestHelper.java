/*
 * Helpers for manual testing: sending a text body through an email chooser, and showing an image
 * from a URI or from bytes in a borderless dialog. The thread-safe email variant takes the last
 * activity as context and posts the actual send to the main thread.
 */
package com.pelmeren.exporter.commons;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmeren.menu.base.LastActivityHolder;
import com.evlevo.droidpcb.utils.BitmapHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestHelper {

	/**
	 * The activity is read on the calling thread at the moment of the call, while the chooser is
	 * started later on the main looper. This lets background threads use it.
	 */
	public static void sendDataInEmailThreadSafe(String stringbody) {
		final Context context = LastActivityHolder.getActivity();
		final String body = stringbody;
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				sendDataInEmail(context, body);
			}
		});
	}

	public static void sendDataInEmail(Context context, String body) {
		// The subject ends with the current local time formatted to the second.
		String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// The rfc822 type limits the chooser to apps that handle mail messages. If none can start,
		// a short toast is shown instead.
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "PCB Droid test - " + currentDateTimeString);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The dialog has no title and a transparent background, so only the image that fills it is
	 * visible. The ImageView loads the URI itself.
	 */
	public static void showImageInDialog(Context context, Uri imageUri) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		ImageView imageview = new ImageView(context);
		imageview.setImageURI(imageUri);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.addContentView(imageview, params);
		dialog.show();
	}

	/**
	 * Same dialog as the URI variant, but the bytes are first decoded to a bitmap through
	 * BitmapHelper.
	 */
	public static void showImageInDialog(Context context, byte[] image) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		ImageView imageview = new ImageView(context);
		imageview.setImageBitmap(BitmapHelper.byteArrayToBitmap(image));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.addContentView(imageview, params);
		dialog.show();
	}
}
