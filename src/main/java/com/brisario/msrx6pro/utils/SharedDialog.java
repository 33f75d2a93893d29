/*
 * Builds and shows Android alert and progress dialogs through static helpers. The two
 * connection-error methods fix a title, message and buttons, then hand them to the generic
 * builders below. Their button listeners cast the given context to one of three activities chosen
 * by iFlag and report the user's choice through handleConnectTimeOut. The progress helper returns
 * its dialog so the caller can dismiss it later.
 */
package com.brisario.msrx6pro.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brisario.msrx6pro.easymsr.EasymsrMainActivity;
import com.brisario.msrx6pro.minidx.MiniActivity;
import com.brisario.msrx6pro.ui.MainActivity;

public class SharedDialog
{
	private static final String TAG = "SharedDialog";

	/**
	 * Shows a single-button notice, and pressing Ok reports false. iFlag 1, 2 and 3 select
	 * MainActivity, MiniActivity and EasymsrMainActivity, so context must be an instance of the
	 * chosen class or the cast throws ClassCastException. With any other iFlag the button only
	 * closes the dialog.
	 */
	public static void showBuletoothAddressErrorDialog(final Context context, final int iFlag)
	{

        SharedDialog.showNeutralButtonAlarmDialog(context, "connect failure"
                ,"If device is opened,The address is not currently in use,Please select other address from list,Else open device!"
                ,"Ok",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    	if (iFlag == 1)
                    	{
                    		((MainActivity)context).handleConnectTimeOut(false);
                    	}
                    	else if (iFlag == 2)
                    	{
                    		((MiniActivity)context).handleConnectTimeOut(false);                    		
                    	}
                    	else if (iFlag == 3)
                    	{
                    		((EasymsrMainActivity)context).handleConnectTimeOut(false);                    		
                    	}
                    }
                }
                );
	}
	
	/**
	 * Offers Retry, which reports true, and Cancel, which reports false, to the activity that
	 * iFlag selects; the mapping and cast rules match showBuletoothAddressErrorDialog.
	 */
	public static void showBuletoothErrorDialog(final Context context, final int iFlag)
	{

        SharedDialog.showDoubleButtonAlertDialog(context, "connecting failure"
                ,"Failure!\nPlease be sure device is opened!"
                ,"Retry",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    	if (iFlag == 1)
                    	{
                    		((MainActivity)context).handleConnectTimeOut(true);
                    	}
                    	else if (iFlag == 2)
                    	{
                    		((MiniActivity)context).handleConnectTimeOut(true);                    		
                    	}
                    	else if (iFlag == 3)
                    	{
                    		((EasymsrMainActivity)context).handleConnectTimeOut(true);                    		
                    	}
                    }
                }
                ,"Cancel",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    	if (iFlag == 1)
                    	{
                    		((MainActivity)context).handleConnectTimeOut(false);
                    	}
                    	else if (iFlag == 2)
                    	{
                    		((MiniActivity)context).handleConnectTimeOut(false);                    		
                    	}
                    	else if (iFlag == 3)
                    	{
                    		((EasymsrMainActivity)context).handleConnectTimeOut(false);                    		
                    	}
                    }
                }
                );
	}	
	
	
    /**
     * Unlike the other two builders, this one leaves the dialog cancelable, so the back key can
     * close it without invoking any of the three listeners.
     */
    public static void showThreeButtonAlertDialog(Context context,
            String dialogTitle, String dialogTip,
            String positiveButtonText,
            DialogInterface.OnClickListener positiveButtonClickListener,
            String neutralButtonText,
            DialogInterface.OnClickListener neutralButtonClickListener,
            String negativeButtonText,
            DialogInterface.OnClickListener negativeButtonClickListener)
    {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(dialogTip)
                .setPositiveButton(positiveButtonText,
                        positiveButtonClickListener)
                .setNeutralButton(neutralButtonText,
                        neutralButtonClickListener)
                .setNegativeButton(negativeButtonText,
                        negativeButtonClickListener).create();
        dialog.show();
    }

    public static void showDoubleButtonAlertDialog(Context context,
            String dialogTitle, String dialogTip,
            String positiveButtonText,
            DialogInterface.OnClickListener positiveButtonClickListener,
            String negativeButtonText,
            DialogInterface.OnClickListener negativeButtonClickListener)
    {
        // setCancelable(false) keeps the back key and outside touches from dismissing the dialog,
        // so the user can close it only with one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(dialogTip)
                .setPositiveButton(positiveButtonText,
                        positiveButtonClickListener)
                .setNegativeButton(negativeButtonText,
                        negativeButtonClickListener).setCancelable(false)
                .create();
        dialog.show();
    }

    public static void showNeutralButtonAlarmDialog(Context context,
            String dialogTitle, String dialogTip,
            String neutralButtonText,
            DialogInterface.OnClickListener neutralButtonClickListener)
    {
        // This dialog is also not cancelable, so the single neutral button is the user's only way
        // to close it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(dialogTip)
                .setNeutralButton(neutralButtonText,
                        neutralButtonClickListener).setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Creates, shows and returns an indeterminate, non-cancelable progress dialog rather than
     * cancelling one. The caller owns it and must call dismiss, because keys cannot close it.
     */
    public static ProgressDialog cancelProgressDialog(Context context,
            String dialogTitle, String dialogTip)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(dialogTitle);
        dialog.setMessage(dialogTip);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            // Consumes every key except HOME
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event)
            {
                // onKey runs for both key-down and key-up events. Returning true marks the event
                // handled, so back is swallowed, while returning false for HOME leaves it to the
                // system.
                switch (keyCode)
                {
                case KeyEvent.KEYCODE_HOME:
                    return false;

                default:
                    break;
                }
                return true;
            }
        });
        dialog.show();
        return dialog;
    }

}
