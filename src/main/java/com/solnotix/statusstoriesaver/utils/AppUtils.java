/*
 * Static helpers shared across screens: relative-time and duration text, two custom dialogs sized
 * from caller-supplied dimensions, file and folder helpers under a fixed StatusSaver directory on
 * external storage, a network check, and store and share intents. The methods keep no state; the
 * folder paths built by createStatusFolder match those returned by getImageDirectory and
 * getVideoDirectory. The rate-us dialog's "rate now" button reuses openRatingPage, which falls
 * back from a market URI to a web URL when no app handles the first.
 */
package com.solnotix.statusstoriesaver.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solnotix.statusstoriesaver.R;

import java.io.File;
import java.text.DecimalFormat;

public class AppUtils {

  /**
   * Turns the gap between now and an epoch-millisecond time into the largest whole unit, checking
   * months (30-day blocks) before weeks. For a 10-day gap, days is 10, weeks 1 and months 0,
   * giving "1 week ago"; a 45-day gap gives "1 month ago".
   */
  public static String getTimeAgo(long time) {
    long now = System.currentTimeMillis();

    final long diff = now - time;
    long seconds = diff / 1000;
    long minutes = seconds / 60;
    long hours = minutes / 60;
    long days = hours / 24;
    long weeks = days / 7;
    long months = days / 30;
    if (months > 0) {
      return (months > 1 ? months + " months ago" : months + " month ago");
    } else if (weeks > 0) {
      return (weeks > 1 ? weeks + " weeks ago" : weeks + " week ago");
    } else if (days > 0) {
      return (days > 1 ? days + " days ago" : days + " day ago");
    } else if (hours > 0) {
      return (hours > 1 ? hours + " hours ago" : hours + " hour ago");
    } else if (minutes > 0) {
      return (minutes > 1 ? minutes + " minutes ago" : minutes + " minute ago");
    } else {
      // Reached for gaps under a minute and for times in the future, where every unit is zero or
      // negative.
      return "Now";
    }
  }

  /**
   * Builds a dialog whose paddings and sizes are percentages of the given width and height. With
   * width 1080 the button padding is 33, the dialog padding 67, the image side 337 and the dialog
   * width 945; the int casts drop fractions.
   */
  public static void showRateUsDialog(final Activity mActivity, int width, int height) {

    int paddingHorizontalBtn = (int) ((3.125 * width) / 100);
    int paddingHorizontalDialog = (int) ((6.25 * width) / 100);
    int paddingHorizontalImage = (int) ((31.25 * width) / 100);
    int paddingDialogWidth = (int) ((87.5 * width) / 100);

    // With height 1920 these give 39, 79 and 99.
    int paddingVerticalBtn = (int) ((2.083 * height) / 100);
    int paddingVerticalDialog = (int) ((4.166 * height) / 100);
    int paddingTopLayout = (int) ((5.208 * height) / 100);


    final Dialog rateUsDialog = new Dialog(mActivity);
    rateUsDialog.setCanceledOnTouchOutside(true);
    rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    rateUsDialog.setContentView(R.layout.dialog_rate_us);
    // The window is stretched to the screen with a transparent background; the inner layout's
    // width is set separately below.
    rateUsDialog.getWindow()
        .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
    rateUsDialog.getWindow().setBackgroundDrawable(
        new ColorDrawable(mActivity.getResources().getColor(android.R.color.transparent)));
    LinearLayout dialogLayout = rateUsDialog.findViewById(R.id.Dialog_Layout);
    dialogLayout.setPadding(paddingHorizontalDialog, paddingVerticalDialog,paddingHorizontalDialog,paddingVerticalBtn);
    dialogLayout.getLayoutParams().width = paddingDialogWidth;

    ImageView img_feedback = rateUsDialog.findViewById(R.id.img_feedback);
    img_feedback.getLayoutParams().width = paddingHorizontalImage;
    img_feedback.getLayoutParams().height = paddingHorizontalImage;

    TextView txt_header = rateUsDialog.findViewById(R.id.txt_header);
    txt_header.setPadding(0, paddingVerticalDialog, 0,paddingVerticalDialog);
    TextView rate_detail = rateUsDialog.findViewById(R.id.txt_detail1);
    rate_detail.setPadding(0, paddingVerticalDialog, 0,0);

    LinearLayout layout_actions = rateUsDialog.findViewById(R.id.layout_actions);
    layout_actions.setPadding(0, paddingTopLayout, 0,0);

    TextView btn_later = rateUsDialog.findViewById(R.id.btn_later);
    btn_later.setPadding(paddingHorizontalBtn, paddingVerticalBtn, paddingHorizontalBtn,paddingVerticalBtn);

    TextView btn_rate_now = rateUsDialog.findViewById(R.id.btn_rate_now);
    btn_rate_now.setPadding(paddingHorizontalBtn, paddingVerticalBtn, paddingHorizontalBtn,paddingVerticalBtn);

    // Loads a banner ad into the dialog each time it is built.
    final AdView mAdView = rateUsDialog.findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    rateUsDialog.show();

    // "Later" closes the dialog and also finishes the calling activity.
    btn_later.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rateUsDialog.dismiss();
        mActivity.finish();
      }
    });
    // "Rate now" opens the store page but leaves the activity running.
    btn_rate_now.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openRatingPage(mActivity);
        rateUsDialog.dismiss();
      }
    });

  }

  /**
   * Uses the same percentage sizing as the rate dialog, but the window wraps its content and the
   * single OK button only dismisses the dialog.
   */
  public static void showHelpDialog(final Activity mActivity, Resources res, int dimenW, int dimenH) {

    int paddingHorizontalBtn = (int) ((3.125 * dimenW) / 100);
    int paddingHorizontalDialog = (int) ((6.25 * dimenW) / 100);
    int paddingDialogWidth = (int) ((87.5 * dimenW) / 100);

    int paddingVerticalBtn = (int) ((2.083 * dimenH) / 100);
    int paddingVerticalDialog = (int) ((4.166 * dimenH) / 100);
    int paddingTopLayout = (int) ((5.208 * dimenH) / 100);


    final Dialog helpDialog = new Dialog(mActivity);
    helpDialog.setCanceledOnTouchOutside(true);
    helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    helpDialog.setContentView(R.layout.dialog_help);
    helpDialog.getWindow()
        .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    helpDialog.getWindow().setBackgroundDrawable(
        new ColorDrawable(mActivity.getResources().getColor(android.R.color.transparent)));
    LinearLayout dialogLayout = helpDialog.findViewById(R.id.Dialog_Layout);
    dialogLayout.setPadding(paddingHorizontalDialog, paddingVerticalDialog,paddingHorizontalDialog,paddingVerticalBtn);
    dialogLayout.getLayoutParams().width = paddingDialogWidth;

    TextView txt_header = helpDialog.findViewById(R.id.txt_header);
    txt_header.setPadding(0, 0, 0, paddingVerticalDialog);
    TextView txt_header1 = helpDialog.findViewById(R.id.txt_header1);
    txt_header1.setPadding(0, paddingVerticalDialog, 0,paddingVerticalBtn);
    TextView rate_detail = helpDialog.findViewById(R.id.txt_detail1);
    rate_detail.setPadding(0, 0, 0, paddingVerticalDialog);

    TextView txt_header2 = helpDialog.findViewById(R.id.txt_header2);
    txt_header2.setPadding(0, 0, 0,paddingVerticalBtn);
    TextView rate_detail2 = helpDialog.findViewById(R.id.txt_detail2);
    rate_detail2.setPadding(0, 0, 0, paddingTopLayout);

    TextView btn_ok = helpDialog.findViewById(R.id.btn_ok);
    btn_ok.setPadding(paddingHorizontalBtn, paddingVerticalBtn, paddingHorizontalBtn,paddingVerticalBtn);

    helpDialog.show();

    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        helpDialog.dismiss();
      }
    });
  }

  /**
   * Deletes only an existing regular file; the result of delete and any exception, including one
   * from a null path, are ignored, so callers get no sign of failure.
   */
  public static void deleteFile(String filePath) {
    try {
      File file = new File(filePath);
      if (file.exists() && !file.isDirectory()) {
        file.delete();
      }
    } catch (Exception e) {
    }
  }

  /**
   * True when an active network is connected or connecting; having no active network gives false.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
      //connected
      return true;
    }
    //not connected
    return false;
  }

  /**
   * Ensures the StatusSaver folder exists, then the image subfolder when bool is true or the video
   * one when false. Returns false if the parent cannot be made; otherwise true when the subfolder
   * exists or was created.
   */
  public static boolean createStatusFolder(boolean bool) {
    File status_folder = new File(
        Environment.getExternalStorageDirectory() + File.separator
            + "StatusSaver");
    if (!status_folder.exists() && !status_folder.mkdirs()) {
      return false;
    }

    File status_image_folder = new File(
        Environment.getExternalStorageDirectory() + File.separator
            + "StatusSaver" + File.separator
            + (bool ? "StatusSaver Image" : "StatusSaver Video"));
    return status_image_folder.exists() || status_image_folder.mkdirs();
  }

  /**
   * Ends with a separator, so a file name can be appended directly.
   */
  public static String getImageDirectory() {
    return Environment.getExternalStorageDirectory().getAbsolutePath()
        + File.separator + "StatusSaver" + File.separator
        + "StatusSaver Image" + File.separator;
  }

  public static String getVideoDirectory() {
    return Environment.getExternalStorageDirectory().getAbsolutePath()
        + File.separator + "StatusSaver" + File.separator
        + "StatusSaver Video" + File.separator;
  }

  /**
   * Formats milliseconds as mm:ss with one added to the seconds; whole hours drop out through the
   * modulo. For 61500 ms, min is 1 and sec is 1 + 1 = 2, giving "01:02".
   */
  public static String formatDuration(long duration) {
    int min = (int) ((duration / (1000 * 60)) % 60);
    int sec = ((int) (duration / (1000)) % 60) + 1;
    return new DecimalFormat("00").format(min) + ":" + new DecimalFormat("00").format(sec);
  }

  /**
   * Returns the text after the last separator: "/a/b.jpg" gives "b.jpg", and a path with no
   * separator comes back whole, since lastIndexOf returns -1.
   */
  public static String getFileName(String file_path) {
    return file_path.substring(file_path.lastIndexOf(File.separator) + 1);
  }

  /**
   * Tries the store app's market URI first; the flags keep the store page out of history and open
   * it as its own document task. If no activity handles it, the web URL is opened instead, without
   * those flags.
   */
  public static void openRatingPage(Context mContext) {
    String packageName = mContext.getPackageName();
    Uri uri = Uri.parse("market://details?id=" + packageName);
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      mContext.startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      mContext.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }

  /**
   * Joins the app name and share message with no space between them, then a space and the web
   * store link, and shows a chooser for any text-sending app.
   */
  public static void shareApp(Context mContext) {
    String str = mContext.getResources().getString(R.string.app_name)
        + mContext.getResources().getString(R.string.msg_share)
        + " "
        + "https://play.google.com/store/apps/details?id="
        + mContext.getPackageName();

    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, str);
    mContext.startActivity(Intent.createChooser(share, "Share using"));
  }

  /**
   * Uses the same fallback as openRatingPage for a fixed developer page, without the new-document
   * flag.
   */
  public static void openDeveloperPage(Context mContext) {
    Uri uri = Uri.parse("market://developer?id=Sample+Studio");
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      mContext.startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      mContext.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
    }
  }
}
