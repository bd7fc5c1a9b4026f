/*
 * Counts launches in the private apprater preferences and shows a non-cancelable rating dialog on
 * the fifth launch, then every fifth launch after remind later is chosen. app_launched must run
 * first, since it sets the package name and the shared editor that the dialog buttons and rate
 * write through.
 */
package com.example.rate_lib;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AppRater {
    /**
     * Set on each app_launched call; rate builds both store URIs from it.
     */
    private static String APP_PNAME;
    private static String APP_TITLE = "App Name";// App Name
    private static Dialog dialog;

    private static int actCount=0;
    private static SharedPreferences prefs;
    /**
     * Null until app_launched runs, which is why the never listener and rate check it before
     * writing.
     */
    public static SharedPreferences.Editor editor;
    private static int goesCount=0;

    public static void app_launched(Context mContext, final Drawable dr, String title) {

        APP_PNAME = mContext.getPackageName();
        prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count = launch_count + 1;
        editor.putLong("launch_count", launch_count);
        // lau_later counts launches since remind later was last chosen, and it is incremented on
        // every launch even while later is false.
        long later = prefs.getLong("lau_later", 0);
        later = later + 1;
        editor.putLong("lau_later", later);
        editor.commit();

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Stored only once; the final commit below saves it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        //for the first time
        if (launch_count == 5) {
            showRateDialog(mContext, editor, dr, title);
        }

        if (prefs.getBoolean("later", false)) {
            // lau_later is saved and restarts at 0 when remind later is chosen, so the count goes on
            // across processes.
            actCount=(int) later;
            // Example: choosing later sets lau_later to 0, and five launches make it 5, which
            // shows the dialog; a value above 5 restarts at 1, so the dialog returns once it
            // reaches 5 again.
            if(actCount>5){
                actCount=1;
                editor.putLong("lau_later", actCount);
            }else if(actCount==5){
                showRateDialog(mContext, editor, dr, title);
            }


        }

        editor.commit();
    }
    public static void goes(){
        goesCount=goesCount+1;
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, Drawable dr, String title) {
        dialog = new Dialog(mContext);
        // Back press and outside touches cannot close it, so the user must pick one of the three
        // buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.mydialog);
        ((TextView) dialog.findViewById(R.id.dialog_rating_title)).setText("Rate " + title);

        ((ImageView) dialog.findViewById(R.id.dialog_rating_icon)).setImageDrawable(dr);

        Button neverButton = dialog.findViewById(R.id.dialog_never);
        Button laterButton = dialog.findViewById(R.id.dialog_Remind_later);
        Button rateButton = dialog.findViewById(R.id.dialog_submit);

        //for never
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editor != null) {
                    editor.putBoolean("never", true);
                    editor.putBoolean("later", false);
                    editor.putBoolean("rate", false);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        //for remind later
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("never", false);
                editor.putBoolean("later", true);
                editor.putBoolean("rate", false);
                // Restarting the counter at 0 makes the next prompt appear five launches later.
                editor.putLong("lau_later", 0);
                editor.commit();
                dialog.dismiss();
            }
        });

        //for submit if user wants to rate
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.rate(mContext);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(mContext.getResources().
                getDrawable(R.drawable.rounded_rectangle));

        if (!dialog.isShowing()) {
            dialog.show();
        }else {
            dialog.dismiss();
            dialog.show();
        }
    }
    
    // opens the store page and records that the app was rated
    public static void rate(Context mContext) {
        // The market scheme targets an installed store app; if none handles it, the web listing
        // opens instead.
        Uri uri = Uri.parse("market://details?id=" + APP_PNAME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack once left, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_MULTIPLE_TASK |Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
        }

        // Clearing later stops the remind-later prompts; never and rate are only stored, not read
        // in this class.
        if (editor != null) {
            editor.putBoolean("rate", true);
            editor.putBoolean("never", false);
            editor.putBoolean("later", false);
            editor.commit();
        }
    }

    /**
     * Clearing the reference makes a second call do nothing.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }
}
