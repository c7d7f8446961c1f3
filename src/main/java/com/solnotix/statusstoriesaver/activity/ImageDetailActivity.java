/*
 * Shows one status image, a pageable set of images or a single video full screen, and lets the
 * user save it, share it to any app or to one of three fixed app packages, or cancel a running
 * download. onCreate must run initState, initScreenSize, computeDimensions, initViews and
 * loadIntentData in that order, because each step reads fields the one before it set. The flags
 * isVideo, isOnline and isSaved come from the intent and choose the source list for the pager, the
 * share path and the save target. For online media, saveMedia downloads through OkHttp on a
 * background thread and posts progress and results back to the UI thread. shareMedia can start
 * that download first and share once it completes.
 */
package com.solnotix.statusstoriesaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.application.GlobalApplication;
import com.solnotix.statusstoriesaver.fragment.MediaFragment;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own click listener, and onClick tells the buttons apart by comparing view
 * identity.
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView backButton, shareButton, whatsappButton, instagramButton, facebookButton, saveButton, cancelButton;
    private ViewPager imagePager;
    private TextView progressText;

    /**
     * Filled once from the intent in loadIntentData. isDownloading is true only while an online
     * download is in flight; shareMedia refuses to run while it is set.
     */
    private boolean isVideo = false, isSaved = false, isOnline = false, isDownloading = false;
    /**
     * Pixel sizes derived from the screen in computeDimensions, so layouts scale with the display
     * instead of using fixed dp values.
     */
    private int imageIndex = 0, screenWidth, screenHeight, seekBarHeight, smallPadding, iconPadding, imagePadding, actionPadding, buttonSize;
    /**
     * fileName is the name under the save directory for the item on screen. For images it is
     * rewritten on every page change; for a video it is set once.
     */
    private String videoPath = "", videoThumbnail = "", fileName = "";

    private Resources resources;

    private ImageDetailActivity.ImagePagerAdapter pagerAdapter;

    private Activity activity;

    private SeekBar progressBar;
    private LinearLayout downloadLayout, actionsLayout, adLayout;

    private AdView adView;

    /**
     * Kept so the pager adapter, an inner class where this is the adapter, can pass the activity
     * to each fragment.
     */
    private ImageDetailActivity self;

    /**
     * Holds the last enqueued download so the cancel button can reach it from onClick.
     */
    private Call downloadCall;

    /**
     * shareApp is -1 for a plain save; any other value makes a successful download hand off to
     * shareMedia with that target. The save target is the image or video directory followed by
     * fileName.
     */
    private void saveMedia(final int shareApp, final String path, String fileName) {
        File file = new File(((isVideo) ? AppUtils.getVideoDirectory() : AppUtils.getImageDirectory()) + fileName);

        // An existing copy means there is nothing to do, so no toast is shown and only the button
        // state is refreshed.
        if (file.exists()) {
            updateSaveButton();
        } else {
            if (isOnline) {
                if (!AppUtils.isNetworkAvailable(activity))
                    Toast.makeText(activity, resources.getString(R.string.alert_no_network), Toast.LENGTH_LONG).show();
                else {
                    // Set before the request is queued so that share taps in the meantime are
                    // refused with a wait message instead of starting a second download.
                    isDownloading = true;
                    progressBar.setProgress(0);
                    progressText.setText("0%");
                    downloadLayout.setVisibility(View.VISIBLE);

                    // The argument is true for images, so the matching image or video folder is
                    // created before any bytes arrive.
                    if (AppUtils.createStatusFolder(!isVideo)) {
                        final ProgressListener listener = new ProgressListener() {
                            @Override
                            public void onProgress(long bytesRead, long totalBytes, boolean b) {
                                // Progress is a whole percentage: 512 of 2048 bytes gives (512 *
                                // 100) / 2048 = 25. The multiply comes before the divide so
                                // integer division does not truncate every partial read to 0. When
                                // the server sends no length (-1) or 0, the bar stays at 0.
                                final int progress = (totalBytes > 0) ? (int) ((bytesRead * 100) / totalBytes) : 0;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setProgress(progress);
                                        progressText.setText(progress + "%");
                                    }
                                });
                            }
                        };

                        // Wraps the response body so download progress is reported
                        OkHttpClient client = new OkHttpClient.Builder()
                                .addInterceptor(new Interceptor() {
                                    @Override
                                    public Response intercept(Chain chain) throws IOException {
                                        // Runs the real request, then swaps in a body that counts
                                        // bytes as the caller reads them.
                                        Response originalResponse = chain.proceed(chain.request());

                                        return originalResponse.newBuilder()
                                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                                .build();
                                    }
                                })
                                .build();

                        // In online mode path is a URL, taken from onlineImageUrls or the intent's
                        // video path.
                        Request request = new Request.Builder().url(path).build();
                        downloadCall = client.newCall(request);

                        // The call runs asynchronously and both callbacks arrive off the UI
                        // thread. That is why every view change below goes through runOnUiThread.
                        downloadCall.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A cancel from the cancel button lands here when it
                                        // happens before the response arrives, so isCanceled picks
                                        // the cancelled message over the generic one.
                                        Toast.makeText(activity, (call.isCanceled()) ? activity.getResources().getString(R.string.msg_cancelled) :
                                                activity.getResources().getString(R.string.msg_something_wrong),
                                                Toast.LENGTH_LONG).show();

                                        downloadLayout.setVisibility(View.GONE);
                                        isDownloading = false;
                                        updateSaveButton();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                String msg = "";
                                String filePath = "";
                                boolean completed = false;

                                // Closing the unsuccessful response releases its connection. No
                                // file has been created yet, so there is nothing to delete.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    if (isVideo) {
                                        msg = activity.getResources().getString(R.string.msg_video_not_save);
                                    } else {
                                        msg = activity.getResources().getString(R.string.msg_image_not_save);
                                    }
                                } else {
                                    try {
                                        filePath = ((isVideo) ? AppUtils.getVideoDirectory() : AppUtils.getImageDirectory()) + fileName;
                                        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                                        try {
                                            // bytes() reads the whole body into memory through
                                            // ProgressResponseBody, so the progress bar advances
                                            // during this call and the file is written only
                                            // afterwards.
                                            fileOutputStream.write(response.body().bytes());
                                        } finally {
                                            fileOutputStream.close();
                                        }

                                        if (isVideo) {
                                            msg = activity.getResources().getString(R.string.msg_video_save);
                                        } else {
                                            msg = activity.getResources().getString(R.string.msg_image_save);
                                        }
                                        completed = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        // A cancel during the body read surfaces as an exception
                                        // (over HTTP/1.1 a closed socket, so the call is asked too).
                                        // Any failure removes the partial file.
                                        AppUtils.deleteFile(filePath);
                                        if (call.isCanceled() || e.toString().toLowerCase().contains("cancel")) {
                                            msg = activity.getResources().getString(R.string.msg_cancelled);
                                        } else {
                                            msg = activity.getResources().getString(R.string.msg_something_wrong);
                                        }
                                    }
                                }

                                // The callback's results are copied into final locals because the
                                // anonymous Runnable can only capture effectively final values.
                                try {
                                    final boolean finalCompleted = completed;
                                    final String finalMsg = msg;
                                    final String finalFilePath = filePath;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, finalMsg, Toast.LENGTH_LONG).show();
                                            downloadLayout.setVisibility(View.GONE);
                                            updateSaveButton();
                                            // Cleared only after updateSaveButton, so the button
                                            // already shows the saved state by the time shareMedia
                                            // would be allowed again.
                                            isDownloading = false;

                                            // finalFilePath is the local copy, and passing true
                                            // keeps shareMedia from checking for the file and
                                            // downloading again.
                                            if (finalCompleted && shareApp != -1)
                                                shareMedia(shareApp, finalFilePath, true);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // The folder could not be created, so the progress panel shown above is
                        // hidden again and the download flag is reset.
                        Toast.makeText(activity, resources.getString(R.string.msg_something_wrong), Toast.LENGTH_LONG).show();
                        downloadLayout.setVisibility(View.GONE);
                        isDownloading = false;
                    }
                }
            } else {
                // Offline branch: path is a local status file that is copied synchronously on the
                // UI thread.
                String msg;

                try {
                    File file2 = new File(path);
                    String filePath = ((isVideo) ? AppUtils.getVideoDirectory() : AppUtils.getImageDirectory()) + fileName;

                    if (AppUtils.createStatusFolder(!isVideo)) {
                        if (file2.exists()) {
                            InputStream in = new FileInputStream(file2);
                            OutputStream out = new FileOutputStream(filePath);

                            try {
                                byte[] buf = new byte[1024];
                                int length;
                                // Copies 1 KB at a time; the loop ends when read returns -1 at end
                                // of file.
                                while ((length = in.read(buf)) > 0) {
                                    out.write(buf, 0, length);
                                }
                            } finally {
                                in.close();
                                out.close();
                            }

                            if (isVideo) {
                                msg = activity.getResources().getString(R.string.msg_video_save);
                            } else {
                                msg = activity.getResources().getString(R.string.msg_image_save);
                            }
                        } else {
                            // The source status file no longer exists, for example because it was
                            // removed after the list was built.
                            msg = activity.getResources().getString(R.string.msg_file_not_found);
                        }
                    } else {
                        msg = activity.getResources().getString(R.string.msg_something_wrong);
                    }
                } catch (Exception e) {
                    // Any I/O failure while opening or copying ends here with the not-saved
                    // message.
                    if (isVideo) {
                        msg = activity.getResources().getString(R.string.msg_video_not_save);
                    } else {
                        msg = activity.getResources().getString(R.string.msg_image_not_save);
                    }
                }

                // Refreshes the icon from disk, so a successful copy turns the button into the
                // completed state.
                updateSaveButton();

                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * shareApp 0 opens a general chooser, while 1, 2 and 3 pin the intent to a fixed app package.
     * downloadCompleted is true only when called back from a finished download.
     */
    private void shareMedia(int shareApp, String path, boolean downloadCompleted) {
        if (isDownloading) {
            Toast.makeText(activity, resources.getString(R.string.msg_until_download), Toast.LENGTH_SHORT).show();
        } else {
            String filePath = path;

            // Online items must be on disk before they can be shared. A missing file starts the
            // download and the share happens from its callback; an existing file is shared from
            // the save directory instead of the URL.
            if (isOnline && !downloadCompleted) {
                File file = new File(((isVideo) ? AppUtils.getVideoDirectory() : AppUtils.getImageDirectory()) + fileName);

                if (!file.exists()) {
                    saveMedia(shareApp, path, fileName);

                    return;
                } else {
                    filePath = ((isVideo) ? AppUtils.getVideoDirectory() : AppUtils.getImageDirectory()) + fileName;
                }
            }

            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType((isVideo) ? "video/*" : "image/*");

                if (shareApp == 1)
                    i.setPackage("com.whatsapp");
                else if (shareApp == 2)
                    i.setPackage("com.instagram.android");
                else if (shareApp == 3)
                    i.setPackage("com.facebook.katana");

                try {
                    File file = new File(filePath);
                    // The authority is the app's package name with the provider suffix appended.
                    // If getUriForFile throws, for example for a path outside the provider's
                    // configured roots, the raw path is parsed into a Uri instead.
                    Uri bmpUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".com.solnotix.statusstoriesaver.provider", file);
                    i.putExtra(Intent.EXTRA_STREAM, bmpUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    Uri uri = Uri.parse(filePath);
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                }

                // Lets the receiving app read the content Uri supplied by the provider.
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Failures to launch, such as the pinned package not being installed, fall into
                // the empty catch, so the tap does nothing.
                startActivity(Intent.createChooser(i, "Share to"));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Only images need this, since a video's fileName is fixed in loadIntentData. Online images
     * are named from the category id plus the image id with .jpg; local ones reuse the source
     * file's name.
     */
    private void updateFileName(int position) {
        if (!isVideo) {
            if (isOnline)
                fileName = GlobalApplication.currentCategoryId + GlobalApplication.onlineImageIds.get(position) + ".jpg";
            else
                fileName = AppUtils.getFileName(((isSaved) ? GlobalApplication.savedImagePaths.get(position) : GlobalApplication.statusImagePaths.get(position)));

            // Runs on every page change, so the save icon always reflects whether the page on
            // screen is already saved.
            updateSaveButton();
        }
    }

    private void initState() {
        self = this;

        activity = this;
        resources = activity.getResources();

        isDownloading = false;
    }

    private void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();

        // Older APIs lack getSize, so the deprecated width and height getters are used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Point existingDisplaySize = new Point();
            display.getSize(existingDisplaySize);

            screenWidth = existingDisplaySize.x;
            screenHeight = existingDisplaySize.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    /**
     * Each size is a fixed percentage of one screen axis, truncated to an int. On a 1080x1920
     * screen: seekBarHeight 7, smallPadding 20, iconPadding 47, imagePadding 57, actionPadding 84,
     * buttonSize 168.
     */
    private void computeDimensions() {
        seekBarHeight = (int) (screenHeight * 0.416 / 100);
        smallPadding = (int) (screenHeight * 1.042 / 100);
        iconPadding = (int) (screenWidth * 4.375 / 100);
        imagePadding = (int) (screenWidth * 5.313 / 100);
        actionPadding = (int) (screenWidth * 7.813 / 100);
        buttonSize = (int) (screenWidth * 15.625 / 100);
    }

    private void initViews() {
        backButton = findViewById(R.id.img_back);
        backButton.getLayoutParams().width = buttonSize;
        backButton.getLayoutParams().height = buttonSize;
        backButton.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.img_share);
        shareButton.getLayoutParams().width = buttonSize;
        shareButton.getLayoutParams().height = buttonSize;
        shareButton.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        shareButton.setOnClickListener(this);

        imagePager = findViewById(R.id.pager_image);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps fileName and the save button in step with the page the user has moved to.
                updateFileName(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        actionsLayout = findViewById(R.id.layout_actions);
        actionsLayout.setPadding(actionPadding, smallPadding, actionPadding, 0);
        whatsappButton = findViewById(R.id.img_whatsapp);
        // The three share icons are one button plus half the icon padding, e.g. 168 + 47 / 2 = 191
        // px on a 1080-wide screen.
        whatsappButton.getLayoutParams().width = buttonSize + (iconPadding / 2);
        whatsappButton.getLayoutParams().height = buttonSize + (iconPadding / 2);
        whatsappButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        whatsappButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.img_instagram);
        instagramButton.getLayoutParams().width = buttonSize + (iconPadding / 2);
        instagramButton.getLayoutParams().height = buttonSize + (iconPadding / 2);
        instagramButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        instagramButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.img_facebook);
        facebookButton.getLayoutParams().width = buttonSize + (iconPadding / 2);
        facebookButton.getLayoutParams().height = buttonSize + (iconPadding / 2);
        facebookButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        facebookButton.setOnClickListener(this);
        saveButton = findViewById(R.id.img_save);
        // The save icon grows by a third of the padding instead, e.g. 168 + 15 = 183 px.
        saveButton.getLayoutParams().width = buttonSize + (iconPadding / 3);
        saveButton.getLayoutParams().height = buttonSize + (iconPadding / 3);
        saveButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        downloadLayout = findViewById(R.id.layout_download);
        // The download panel starts hidden and is shown only while saveMedia downloads.
        downloadLayout.getLayoutParams().height = buttonSize + iconPadding;
        downloadLayout.setPadding(0, smallPadding, 0, smallPadding);
        downloadLayout.setVisibility(View.GONE);
        progressText = findViewById(R.id.txt_progress);
        progressText.getLayoutParams().width = buttonSize;
        progressText.setPadding(0, 0, iconPadding, 0);
        progressBar = findViewById(R.id.seekbar);
        progressBar.getLayoutParams().height = seekBarHeight;
        progressBar.setPadding(0, 0, 0, 0);
        // The bar only shows progress; user touches are swallowed
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        cancelButton = findViewById(R.id.img_cancel);
        // The cancel button is sized from two paddings, e.g. 84 + 47 = 131 px on a 1080-wide
        // screen.
        cancelButton.getLayoutParams().width = actionPadding + iconPadding;
        cancelButton.getLayoutParams().height = actionPadding + iconPadding;
        cancelButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        cancelButton.setOnClickListener(this);

        adLayout = findViewById(R.id.layout_ad);
        // The ad strip is ten small paddings tall, e.g. 200 px on a 1920-high screen.
        adLayout.getLayoutParams().height = smallPadding * 10;
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void loadIntentData() {
        try {
            // Missing extras fall back to index 0 and to the local, unsaved image mode.
            imageIndex = getIntent().getIntExtra("image_index", 0);
            isVideo = getIntent().getBooleanExtra("is_video", false);
            isSaved = getIntent().getBooleanExtra("is_saved", false);
            isOnline = getIntent().getBooleanExtra("is_online", false);

            if (isVideo) {
                videoPath = getIntent().getStringExtra("video_path");

                if (isOnline) {
                    videoThumbnail = getIntent().getStringExtra("video_image");
                    // An online video file is named from the category id plus the intent's file id
                    // with .mp4, the same scheme used for online images.
                    fileName = GlobalApplication.currentCategoryId + getIntent().getStringExtra("file_id") + ".mp4";
                } else
                    fileName = AppUtils.getFileName(videoPath);
            } else {
                // Sets fileName for the starting image before the adapter exists, so the save
                // button is right even before any page-change event fires.
                updateFileName(imageIndex);
            }



            updateSaveButton();

            // The adapter reads the flags just loaded, so it must be created after them.
            // setCurrentItem then opens the pager at the tapped item.
            pagerAdapter = new ImageDetailActivity.ImagePagerAdapter(getSupportFragmentManager());
            imagePager.setAdapter(pagerAdapter);

            imagePager.setCurrentItem(imageIndex);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_something_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An item opened from the saved list is always shown as completed. Removing the listener as
     * well as disabling clicks means no save can start from that button.
     */
    private void updateSaveButton() {
        File file = new File(((isVideo) ? AppUtils.getVideoDirectory() : AppUtils.getImageDirectory()) + fileName);

        if (isSaved || file.exists()) {
            saveButton.setImageResource(R.drawable.completed);
            saveButton.setClickable(false);
            saveButton.setOnClickListener(null);
        } else {
            saveButton.setImageResource(R.drawable.download);
            saveButton.setClickable(true);
            saveButton.setOnClickListener(this);
        }
    }

    private void finishViewer() {
        try {
            // Lets the home screen count viewer closes for its ad logic; any exception from that
            // call is ignored so closing always proceeds.
            HomeActivity.getInstance().incrementAdCounter();
        } catch (Exception ex) {
        }

        activity.finish();
        // Plays the fade-in and slide-out-to-bottom animations in place of the default transition.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
    }

    public String getCurrentPath() {
        // Picks the path from the same list the adapter uses, so indices line up with pages.
        // Online items come from onlineImageUrls, saved items from savedImagePaths, and the rest
        // from statusImagePaths.
        return (isVideo) ? videoPath : (isOnline) ? GlobalApplication.onlineImageUrls.get(imagePager.getCurrentItem()) : (isSaved) ? GlobalApplication.savedImagePaths.get(imagePager.getCurrentItem()) :
                GlobalApplication.statusImagePaths.get(imagePager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finishViewer();
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs, but a view matches at most one button,
        // so only one branch runs per tap.
        if (v == backButton) {
            finishViewer();
        }

        if (v == shareButton) {
            shareMedia(0, getCurrentPath(), false);

            try {
                // The interstitial is requested after the share or save has started. A failure
                // there is swallowed so it cannot disturb the action.
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception ex) {
            }
        }

        if (v == whatsappButton) {
            shareMedia(1, getCurrentPath(), false);

            try {
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception ex) {
            }
        }

        if (v == instagramButton) {
            shareMedia(2, getCurrentPath(), false);

            try {
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception ex) {
            }
        }

        if (v == facebookButton) {
            shareMedia(3, getCurrentPath(), false);

            try {
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception ex) {
            }
        }

        if (v == saveButton) {
            saveMedia(-1, getCurrentPath(), fileName);

            try {
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception ex) {
            }
        }

        // Cancelling makes OkHttp end the call. Before the response it surfaces in onFailure;
        // during the body read it throws inside onResponse, which deletes the partial file and
        // reports it as cancelled.
        if (v == cancelButton) {
            try {
                if (downloadCall != null)
                    downloadCall.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the sizes computed from the current screen stay valid for the
        // life of the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_image_detail);

        initState();
        initScreenSize();
        computeDimensions();
        initViews();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Pages come from whichever shared list the flags select. FragmentStatePagerAdapter keeps only
     * nearby fragments alive and saves the state of the rest.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reporting every page as changed makes the pager rebuild all fragments whenever the data
         * set is notified, instead of keeping stale ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Uses the same list choice as getCurrentPath, so page positions map to the same
            // entries. A video always gets position 0 with the video path and thumbnail.
            return MediaFragment.newInstance(position, ((isVideo) ? videoPath : (isOnline) ? GlobalApplication.onlineImageUrls.get(position) : (isSaved) ? GlobalApplication.savedImagePaths.get(position) :
                    GlobalApplication.statusImagePaths.get(position)), isVideo, isOnline, videoThumbnail, self);
        }

        @Override
        public int getCount() {
            // A video is a single page, and image modes show as many pages as the chosen list has
            // entries.
            return (isVideo) ? 1 : (isOnline) ? GlobalApplication.onlineImageUrls.size() : (isSaved) ? GlobalApplication.savedImagePaths.size() : GlobalApplication.statusImagePaths.size();
        }
    }

    /**
     * Wraps a response body so that every read from it reports the running byte count to a
     * listener.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls share one counting stream and one
            // running total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(final Source source) {
            return new ForwardingSource(source) {
                // Per-stream running count of bytes read so far.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);

                    // At end of stream read returns -1, which adds nothing to the total but is
                    // still reported with isDone set to true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Reports the total against contentLength, which can be -1 when the server
                    // sends no length; the listener then shows 0%.
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    interface ProgressListener {
        /**
         * Called on the network thread for every read, with isDone true only on the final
         * end-of-stream read.
         */
        void onProgress(long bytesRead, long totalBytes, boolean isDone);
    }
}
