/*
 * Static helpers for user feedback that can be called from any thread. Most of them post their
 * work to PCB.activity's UI thread and do nothing when PCB.activity is null. Static fields hold
 * one progress dialog and one replaceable toast, so a later call reuses or cancels what an earlier
 * call created. showProgressDialog is paired with stopProgressDialog, which dismisses the dialog
 * and forgets it.
 */
package com.evlevo.droidpcb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;

public class Ertesito {

	/**
	 * Shared by both ToastotDobCsakEgyszer overloads; each call cancels the previous toast, so
	 * only the latest message stays visible.
	 */
	private static Toast EgyszeriToast;
	/**
	 * Shared by showProgressDialog and stopProgressDialog; null means no dialog is open.
	 */
	private static ProgressDialog pd;
    /**
     * The last toast from showToastFromAndroidUI, cancelled before the next one is shown.
     */
    private static Toast toastFromAndroidUi;
    public static final String LOGTAG = "Ertesito";

    public static void showProgressDialog (final Context c, final String message)
    {
        try
        {
            if (PCB.activity!=null)
            {
                PCB.activity.runOnUiThread(new Runnable()
                {
                    public final void run()
                    {
                        try
                        {
                            // Created once with the first caller's context; later calls only
                            // change the message and show the dialog again if it is hidden.
                            if (pd == null)
                            { pd = new ProgressDialog(c); }
                            pd.setCancelable(false);
                            pd.setMessage(message);
                            if (!pd.isShowing())
                            { pd.show(); }
                        }
                        catch (Exception e1)
                        {
                            return;
                        }
                    }
                });
            }
        }
        catch (Exception e12)
        {
            return;
        }
    }


    public static void stopProgressDialog(Context context){
        if (PCB.activity != null) {
            PCB.activity.runOnUiThread(new Runnable() {
                public final void run() {
                    // The field is reset to null even when dismiss throws, so the next
                    // showProgressDialog builds a new dialog.
                    if (pd != null) {

                        try {

                            pd.dismiss();
                            pd = null;

                        } catch (Exception e1) {
                        //ignore
                            pd = null;
                        }


                    }

                    return;
                }
            });
        }
    }


    /**
     * The given text is shown with a resource notice added on a new line, and the HUD mode and
     * marker switch to NEZOKE_MOD. The mode change runs on the calling thread even when
     * PCB.activity is null and no toast appears.
     */
    public static void ToastotDobMertBeta(Context context, String s)
    {
        ToastotDobCsakEgyszer(context, s + "\n" + context.getResources().getString(R.string.FIGYELMEZTETES_HAMAROSANJON));
        PCBHUD.setMode(PCB.PCBMODE.NEZOKE_MOD);
        PCBHUD.setjelolo(PCB.PCBMODE.NEZOKE_MOD);
    }

    public static void ToastotDobMertDEBUG(final Context c, final String uzenet)
    {
        // Posted only when PCB.activity is set, like the other helpers.
        if (PCB.activity == null)
        { return; }
        PCB.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                // Built with the caller's context, unlike the once-only toasts, which use
                // EditorBaseActivity's context.
                Toast.makeText(c, uzenet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void ShortToastotDob(final Context c, final int stringResId)
    {
        if (PCB.activity!=null)
        {
            PCB.activity.runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    // The toast is cancelled 800 ms after it is shown, before LENGTH_SHORT would
                    // end it. The Handler is created inside the UI-thread runnable, so the cancel
                    // runs on that thread.
                    final Toast t = Toast.makeText(c, c.getString(stringResId), Toast.LENGTH_SHORT);
                    t.show();
                    (new Handler()).postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                t.cancel();
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                    }, 800L);
                    return;
                }
            });
        }

    }

    /**
     * Unlike the other helpers, this runs on the calling thread and does not check PCB.activity,
     * so the caller must be on a thread with a Looper, normally the UI thread.
     */
    public static void showToastFromAndroidUI(Context context, int stringResId) {

        if (toastFromAndroidUi != null) {
            toastFromAndroidUi.cancel();
        }
        String text = context.getString(stringResId);
        toastFromAndroidUi = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toastFromAndroidUi.show();
    }
    @Deprecated
    public static void ShortToastotDob(final Context c, final String uzenet)
    {
        if (PCB.activity!=null)
        {
            PCB.activity.runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    // Same 800 ms early cancel as the resource overload, with the text passed in
                    // directly.
                    final Toast t = Toast.makeText(c, uzenet, Toast.LENGTH_SHORT);
                    t.show();
                    (new Handler()).postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                t.cancel();
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                    }, 800L);
                    return;
                }
            });
        }

    }
    public static void ToastotDobCsakEgyszer(final Context c, final int stringResId)
	{
		if (PCB.activity!=null)
		{
            PCB.activity.runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    if (EgyszeriToast != null)
                    { EgyszeriToast.cancel(); }
                    // The caller's context only resolves the string; the toast itself is built
                    // with EditorBaseActivity.getContext().
                    EgyszeriToast = Toast.makeText(EditorBaseActivity.getContext(), c.getString(stringResId), Toast.LENGTH_SHORT);
                    EgyszeriToast.show();
                }
            });
		}
	}

    @Deprecated
    public static void ToastotDobCsakEgyszer(Context context, final String uzenet)
    {
        if (PCB.activity!=null)
        {
            PCB.activity.runOnUiThread(new Runnable()
            {
                public final void run()
                {
                    if (EgyszeriToast != null)
                    { EgyszeriToast.cancel(); }
                    EgyszeriToast = Toast.makeText(EditorBaseActivity.getContext(), uzenet, Toast.LENGTH_SHORT);
                    EgyszeriToast.show();
                }
            });
        }
    }

    public static void ToastotDobNoItemSelected(Context context, String itemName)
    {
        // The message is built as the no string, the item name and the ertesito_selected string,
        // separated by spaces, using EditorActivity.getActivity() for resources. It goes through
        // the once-only toast, so it replaces any earlier one.
        Activity mainActivity = EditorActivity.getActivity();
        StringBuilder sb = new StringBuilder();
        sb.append(mainActivity.getString(R.string.no));
        sb.append(" ");
        sb.append(itemName);
        sb.append(" ");
        sb.append(mainActivity.getString(R.string.ertesito_selected));
        String s = sb.toString();
        ToastotDobCsakEgyszer(context, s);
    }

}
