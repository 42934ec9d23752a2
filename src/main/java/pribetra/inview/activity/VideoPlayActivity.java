/*
 * Plays one video file named by the intent extras "filePath" and "fileName" in a VideoView, with a
 * play/pause button, a seek bar and elapsed and total time labels. It switches between a portrait
 * layout with toolbars and a fullscreen landscape layout. onCreate wires views, listeners and the
 * UI handler, then sets the path, because getDuration needs mFilePath for its MediaStore query.
 * While playback is on, a background thread posts MSG_PLAYING every 500 ms to mUpdateUIHandler,
 * which moves the seek bar and label; completion posts MSG_FINISH_PLAY. Orientation is driven by
 * both the sensor listener and the fullscreen button, and the two are kept apart through mIsLand,
 * mClick, mClickLand and mClickPort.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyletra.GANZ.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pribetra.inview.common.AppConfig;

/**
 * @brief Play video's action
 * 
 */
@SuppressWarnings("deprecation")
public class VideoPlayActivity extends Activity {

    /**
     * Enabled in startListener and disabled in onDestroy; its callback may switch the layout
     * without any button press.
     */
    private OrientationEventListener mOrientationListener;

    private ImageView mBack = null;

    private LinearLayout mDelete = null;

    private TextView mFileTitle = null;

    private ImageView mPlayButton = null;

    private ImageView mFullScreen = null;

    private SeekBar mPlayProgres = null;

    private TextView mPlayStartTime = null;

    private TextView mPlayEndTime = null;

    private VideoView mVideoView = null;

    private String mFilePath = null;

    /**
     * Receives the progress messages from the polling thread, so the view updates it makes run on
     * the thread that created it.
     */
    private Handler mUpdateUIHandler = null;

    /**
     * Portrait layout params of video_windows, captured in onCreate so setOrientationPortrait can
     * restore them after landscape replaced them with MATCH_PARENT params.
     */
    private RelativeLayout.LayoutParams mVideoWindowLp = null;

    /**
     * Set by the play button, cleared on pause, completion and destroy; the polling thread loops
     * only while it is true.
     */
    private boolean mIsPlay = false;

    private final int MSG_PLAYING = 1;

    private final int MSG_FINISH_PLAY = 2;

    /**
     * Last elapsed-time text shown, so the label is rewritten only when the HH:mm:ss string
     * changes, about once per two 500 ms ticks.
     */
    private String mLastPlayPosition = "";

    /**
     * Locale in effect at creation, reapplied in onConfigurationChanged.
     */
    private Locale mLocale = null;

    /**
     * True while the landscape fullscreen layout is applied.
     */
    private boolean mIsLand = false;

    /**
     * Set after a fullscreen button press so the next sensor readings do not undo the orientation
     * the user chose, until the device is turned to match it.
     */
    private boolean mClick = false;

    /**
     * Cleared by setOrientationLandScape and set again when the sensor confirms landscape during a
     * pending button press.
     */
    private boolean mClickLand = true;

    /**
     * Cleared by setOrientationPortrait and set again when the sensor confirms upright during a
     * pending button press.
     */
    private boolean mClickPort = true;

    /**
     * override onCreate method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video);
        findViewsById();
        initListener();
        initHandler();
        // Must be set before getDuration runs, since that query matches on this path.
        mFilePath = getIntent().getStringExtra("filePath");
        String strFileName = getIntent().getStringExtra("fileName");
        mFileTitle.setText(strFileName);
        mVideoView.setVideoPath(mFilePath);

        // Milliseconds from MediaStore, or 0 when the lookup fails; it becomes the seek bar max,
        // so seek bar progress is in milliseconds too.
        int nDuration = getDuration();
        mPlayEndTime.setText(formatVideoDuration(nDuration));
        mPlayProgres.setMax(nDuration);
        RelativeLayout objView = (RelativeLayout) this.findViewById(R.id.video_windows);
        mVideoWindowLp = (RelativeLayout.LayoutParams) objView.getLayoutParams();

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        mLocale = config.locale;
    }

    /**
     * Find Views
     */
    public void findViewsById() {
        mBack = (ImageView) findViewById(R.id.video_play_back);
        mDelete = (LinearLayout) findViewById(R.id.video_play_delete);
        // The delete action is hidden on this screen.
        mDelete.setVisibility(View.GONE);
        mFileTitle = (TextView) findViewById(R.id.video_file_name);
        mPlayButton = (ImageView) findViewById(R.id.play_botton);
        mFullScreen = (ImageView) findViewById(R.id.video_play_fullscreen);
        mPlayProgres = (SeekBar) findViewById(R.id.play_sb_time);
        mPlayStartTime = (TextView) findViewById(R.id.play_start_timevalue);
        mPlayEndTime = (TextView) findViewById(R.id.play_end_timevalue);
        mVideoView = (VideoView) findViewById(R.id.video_play_window);
        // With background images on, the top bar and window get image backgrounds; otherwise only
        // the window gets a plain theme color.
        if (AppConfig.isSettingBgImg()) {
            RelativeLayout m_SubLayout = (RelativeLayout) this.findViewById(R.id.video_play_top);
            m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
            this.getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
        } else {
            this.getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
        }
        if (AppConfig.isSettingBgImg()) {
            RelativeLayout m_SubLayout = (RelativeLayout) this.findViewById(R.id.video_play_bottom);
            m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
        }
    }

    /**
     * init listeners
     */
    public void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        PlayOnclickListener objPlayListener = new PlayOnclickListener();
        mPlayButton.setOnClickListener(objPlayListener);
        FullScreenOnclickListener objFullscreenListener = new FullScreenOnclickListener();
        mFullScreen.setOnClickListener(objFullscreenListener);

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Moves the bar and label to the full duration; clearing mIsPlay ends the polling
                // loop at its next check.
                mUpdateUIHandler.sendEmptyMessage(MSG_FINISH_PLAY);
                mIsPlay = false;
                mPlayButton.setBackgroundResource(R.drawable.video_button_play_default2x);
            }

        });

        mPlayProgres.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int nCurrentPosition = mPlayProgres.getProgress();
                if (mVideoView != null) {
                    mVideoView.seekTo(nCurrentPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        startListener();
    }

    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // rotation=0,  （0 <= in <= 30 || 330 <= in <= 360）
                if (((rotation >= 0) && (rotation <= 30)) || ((rotation >= 330))) {
                    // A button press is pending: after pressing fullscreen in portrait, mIsLand is
                    // true and mClickLand false, so upright readings are ignored here until a
                    // landscape reading first resets mClickLand.
                    if (mClick) {
                        if (!mIsLand || mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    } else if (mIsLand) {
                        setOrientationPortrait();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = false;
                        mClick = false;
                    }

                    // rotation=1,  （230 <= in <= 310）
                } else if (rotation >= 230 && rotation <= 310) {
                    // Mirror of the upright case: after pressing to go back to portrait, mIsLand
                    // and mClickPort are false, so landscape readings are ignored until an upright
                    // reading releases mClick.
                    if (mClick) {
                        if (mIsLand || mClickPort) {
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        }
                    } else {
                        if (!mIsLand) {
                            setOrientationLandScape();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            mIsLand = true;
                            mClick = false;
                        }

                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * init this activities' handler
     */
    public void initHandler() {
        mUpdateUIHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_PLAYING:
                        // Progress is set from the playback position in milliseconds, matching the
                        // max set in onCreate.
                        int nCurrentPoistion = mVideoView.getCurrentPosition();
                        mPlayProgres.setProgress(nCurrentPoistion);
                        if (!mLastPlayPosition.equals(formatVideoDuration(nCurrentPoistion))) {
                            mPlayStartTime.setText(formatVideoDuration(nCurrentPoistion));
                        }
                        mLastPlayPosition = formatVideoDuration(nCurrentPoistion);
                        break;
                    case MSG_FINISH_PLAY:
                        // Uses the VideoView duration rather than the MediaStore value, so the
                        // final label shows the length the player reports.
                        int nPoistion = mVideoView.getDuration();
                        mPlayProgres.setProgress(nPoistion);
                        mPlayStartTime.setText(formatVideoDuration(nPoistion));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Adds the milliseconds to a fixed local midnight and formats only the time of day in the
     * default time zone; for example, 83000 ms gives 00:01:23. Because HH is the hour of the day,
     * 25 hours (90000000 ms) shows as 01:00:00. If the parse failed, the base would be 0, and the
     * label would show epoch time in the local zone.
     */
    private String formatVideoDuration(int pDuration) {
        long nBaseTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            nBaseTime = format.parse("2015-01-01 00:00:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long nDuration = pDuration + nBaseTime;
        Calendar objCalendar = Calendar.getInstance();
        objCalendar.setTimeInMillis(nDuration);
        Date objDate = objCalendar.getTime();
        SimpleDateFormat objFormatter = new SimpleDateFormat("HH:mm:ss");
        String strDuration = objFormatter.format(objDate);
        return strDuration;
    }

    /**
     * get total time of video
     * 
     * @return the total time of the video
     */
    private int getDuration() {
        String strDuration = "0";
        ContentResolver objResolver = this.getApplicationContext().getContentResolver();
        // "duration" is the column read back below; the other columns are requested but not used
        // here.
        String[] columnList = new String[] {
                "_id", "_data", "_size", "duration"
        };
        // The path is wrapped in % wildcards, so this is a substring match, and any other indexed
        // video whose path contains this one also matches.
        String strSelection = "_data LIKE ?";
        String[] selectionArgs = new String[] {
                "%" + mFilePath + "%"
        };
        Cursor objCur = objResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columnList,
                strSelection, selectionArgs, null);

        if (objCur == null) {
            return 0;
        } else {
            // Zero or several matches give 0, since the right row cannot be chosen.
            if (objCur.getCount() != 1) {
                objCur.close();
                return 0;
            }
            if (objCur.moveToFirst()) {
                int nDurationIndex = objCur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                // A null duration keeps the "0" default, so parseInt returns 0; a non-numeric
                // string would make parseInt throw NumberFormatException.
                if (!objCur.isNull(nDurationIndex)) {
                    strDuration = objCur.getString(nDurationIndex);
                }
            }
            objCur.close();
        }
        return Integer.parseInt(strDuration);
    }

    /**
     * Fills the screen with the video: the container and VideoView get MATCH_PARENT, both toolbars
     * are hidden, FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
     * extend past the screen decorations.
     */
    private void setOrientationLandScape() {
        RelativeLayout objVideo = (RelativeLayout) this.findViewById(R.id.video_windows);
        RelativeLayout.LayoutParams layparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        objVideo.setLayoutParams(layparam);

        RelativeLayout objTop = (RelativeLayout) this.findViewById(R.id.video_play_top);
        objTop.setVisibility(View.GONE);
        RelativeLayout objBottom = (RelativeLayout) this.findViewById(R.id.video_play_bottom);
        objBottom.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mVideoView.setLayoutParams(lp);
        // The fullscreen button shows the back icon while in landscape.
        mFullScreen.setBackgroundResource(R.drawable.video_button_back_default2x);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mClickLand = false;
        mIsLand = true;
    }

    /**
     * Undoes setOrientationLandScape: restores the saved container params, shows the toolbars, and
     * clears both window flags.
     */
    private void setOrientationPortrait() {
        RelativeLayout objVideo = (RelativeLayout) this.findViewById(R.id.video_windows);
        objVideo.setLayoutParams(mVideoWindowLp);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoView.setLayoutParams(lParams);

        RelativeLayout objTop = (RelativeLayout) this.findViewById(R.id.video_play_top);
        objTop.setVisibility(View.VISIBLE);
        RelativeLayout objBottom = (RelativeLayout) this.findViewById(R.id.video_play_bottom);
        objBottom.setVisibility(View.VISIBLE);
        mFullScreen.setBackgroundResource(R.drawable.video_button_fullscreen_default2x);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mClickPort = false;
        mIsLand = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics(); 
        config.locale = mLocale;  
        Locale.setDefault(mLocale);
        resources.updateConfiguration(config, dm);  
        resources.getConfiguration();
        super.onConfigurationChanged(newConfig);
    }

    private class FullScreenOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles the layout and then marks the press as pending, so the sensor callback does
            // not immediately reverse it.
            if (mIsLand) {
                setOrientationPortrait();
            } else {
                setOrientationLandScape();
            }
            mClick = true;
        }

    }

    @Override
    public void onBackPressed() {
        // In landscape, Back leaves fullscreen by the same path as the button, which also sets
        // mClick, rather than closing the activity.
        if (mIsLand) {
            mFullScreen.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag lets a running polling thread leave its loop, and disabling the
        // listener stops orientation callbacks after destroy.
        mIsPlay = false;
        mOrientationListener.disable();
        super.onDestroy();
    }

    private class PlayOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The flag, not isPlaying(), decides the toggle; pause is only called if the view is
            // actually playing.
            if (mIsPlay) {
                mIsPlay = false;
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                mPlayButton.setBackgroundResource(R.drawable.video_button_play_default2x);
            } else {
                mIsPlay = true;
                mVideoView.start();
                mPlayButton.setBackgroundResource(R.drawable.video_button_pause_default2x);
            }
            // Started on every press; after a pause, mIsPlay is already false, so the thread exits
            // without posting.
            new Thread() {
                public void run() {
                    try {
                        while (mIsPlay) {
                            // Only posts a message; the handler does the view work.
                            mUpdateUIHandler.sendEmptyMessage(MSG_PLAYING);
                            sleep(500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
