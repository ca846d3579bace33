/*
 * Runs the edit screen of a slideshow maker: it shows the chosen photos in a horizontal strip,
 * plays a preview video, and rebuilds that video with ffmpeg whenever an edit is applied. The
 * paths are held in Constant: a command writes to Constant.VideoPath, and only a successful run
 * copies that into Constant.FinalVideoPath, which the next command reads as its input, so edits
 * are applied one on top of another. Tool screens are opened from onClick and report back through
 * public static flags that onResume turns into overlay commands, or through onActivityResult for
 * the music. The Next button writes the finished file, and isMusicDone makes the success handler
 * open the share screen instead of reloading the preview. A separate MediaPlayer plays the chosen
 * music next to the VideoView.
 */
package com.galrofen;

import adapter.SelectedPhotoViewAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import libffmpeg.ExecuteBinaryResponseHandler;
import libffmpeg.FFmpeg;
import libffmpeg.LoadBinaryResponseHandler;
import libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import libffmpeg.exceptions.FFmpegNotSupportedException;

import util.Constant;
import util.ItemOffsetDecoration;
import util.Utils;

public class MainScreen extends AppCompatActivity implements View.OnClickListener {

    TextView tv_added_pic, tv_progress_count;
    RecyclerView recycler_horizontal;
    RelativeLayout layout_add_images, iv_next, iv_back;
    LinearLayout layout_stickers, layout_text, layout_frame, layout_music, layout_time, layout_effect;
    LinearLayout main_footer;
    ImageSwitcher iv_switcher;
    MediaPlayer mMediaPlayer;
    VideoView my_videoview;
    ImageView iv_play_video, iv_loader;
    /**
     * Shared ffmpeg runner. initFFMPEG sets it, and every executeCommand call runs through it.
     */
    FFmpeg ffmpeg;
    RelativeLayout layout_loader;
    /**
     * Set to 0 when a command starts, then raised by one each second on the UI thread while that
     * command runs.
     */
    int count = 0;
    /**
     * Holds either a plain number or a new/old ratio such as "6/2". The duration dialog sets it,
     * the filter screen gets it as the "time" extra, the OK button uses it as the setpts factor,
     * and onProgress tries to parse it.
     */
    String selectTime = "2";
    /**
     * Request code for the music screen, matched again in onActivityResult.
     */
    int CODE_MUSIC = 345;
    /**
     * Set in init so that the static finishMainScreen can close the screen. It holds the most
     * recently created instance.
     */
    static Activity activity;
    /**
     * Raised just before the Next export starts so that onSuccess opens the share screen. It is
     * cleared on success and on failure.
     */
    boolean isMusicDone = false;
    /**
     * Nothing in this class sets the first four flags true. onResume reads each one and clears it.
     * isMusicAdded is set by onActivityResult and decides whether a MediaPlayer is built from
     * audioPath.
     */
    public static boolean isFrameAdd = false, isTextAdd = false, isFilterAdd = false, isStickerAdd = false, isMusicAdded = false;
    /**
     * Value returned by the music screen, either a track path or the word "remove". It is used
     * both as the second ffmpeg input and as the MediaPlayer source.
     */
    public static String audioPath = "";
    /**
     * Length of a picked gallery video in whole seconds. It stays 0 until the VideoView is
     * prepared, and onProgress uses it as the total.
     */
    int videoDuration = 0;

    /**
     * The action bar is hidden before the layout is set. All other setup happens in init.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_screen);
        init();
    }

    /**
     * Runs once for each creation. It starts the ffmpeg binary load before anything else, finds
     * the views, fills the strip from Constant.listOfSelectedImages, and then either previews a
     * video picked from the gallery or builds a slideshow video from the images.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void init() {
        initFFMPEG();
        activity = this;
        // Gives the stop and pause calls in onClick and onPause an object before any music is
        // chosen. Those calls sit in try blocks because a player with no source can throw there.
        mMediaPlayer = new MediaPlayer();
        tv_added_pic = findViewById(R.id.tv_added_pic);
        layout_add_images = findViewById(R.id.layout_add_images);
        recycler_horizontal = findViewById(R.id.recycler_horizontal);
        iv_switcher = findViewById(R.id.iv_switcher);

        layout_effect = findViewById(R.id.layout_effect);
        layout_frame = findViewById(R.id.layout_frame);
        layout_music = findViewById(R.id.layout_music);
        layout_stickers = findViewById(R.id.layout_stickers);
        layout_text = findViewById(R.id.layout_text);
        layout_time = findViewById(R.id.layout_time);
        iv_back = findViewById(R.id.iv_back);
        my_videoview = findViewById(R.id.my_videoview);
        iv_loader = findViewById(R.id.iv_loader);
        layout_loader = findViewById(R.id.layout_loader);
        tv_progress_count = findViewById(R.id.tv_progress_count);
        main_footer = findViewById(R.id.main_footer);
        iv_next = findViewById(R.id.iv_next);
        iv_play_video = findViewById(R.id.iv_play_video);

        // Horizontal Recycler View
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_horizontal.setLayoutManager(layoutManager);
        recycler_horizontal.setItemAnimator(new DefaultItemAnimator());
        // Spacing between strip items comes from the item_offset dimension.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recycler_horizontal.addItemDecoration(itemDecoration);

        GalleryScreen.fromGallery = false;

        SelectedPhotoViewAdapter adapter = new SelectedPhotoViewAdapter(this, Constant.listOfSelectedImages);
        adapter.notifyDataSetChanged();
        recycler_horizontal.setAdapter(adapter);

        // The label shows the size of the shared list when the screen is built. It is not updated
        // again here.
        tv_added_pic.setText("Added " + Constant.listOfSelectedImages.size() + " Photo(s)");

        layout_add_images.setOnClickListener(this);
        layout_effect.setOnClickListener(this);
        layout_frame.setOnClickListener(this);
        layout_music.setOnClickListener(this);
        layout_stickers.setOnClickListener(this);
        layout_text.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_play_video.setOnClickListener(this);

        // A Glide drawable target also plays animated images, so the loading picture keeps moving
        // inside iv_loader while the overlay is shown.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_loader);
        Glide.with(this).load(R.drawable.loading1).into(imageViewTarget);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The screen width in pixels sets both sides of the square slideshow built below.
        int width = metrics.widthPixels;
        // A picked video is previewed as it is. Otherwise a slideshow video has to be made from
        // the images first.
        if (Constant.fromVideoGallery) {
            iv_play_video.setVisibility(View.VISIBLE);
            // The picked file becomes the input of every later edit.
            Constant.FinalVideoPath = Constant.VideoPath;
            // A preview is loaded only when the path contains "mp4" somewhere. Any other path
            // leaves the VideoView as it was.
            if (Constant.FinalVideoPath.contains("mp4")) {
                my_videoview.setVisibility(View.VISIBLE);
                my_videoview.setVideoPath(Constant.FinalVideoPath);
                my_videoview.requestFocus();
                // Starting and then pausing after 200 ms puts the first frame on screen instead of
                // a blank view. A play tap then resumes from there.
                my_videoview.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        my_videoview.pause();
                    }
                }, 200);
                // Music chosen before this screen was built is loaded into a new player, and the
                // old one is released first.
                if (isMusicAdded) {
                    if (mMediaPlayer != null) mMediaPlayer.release();
                    mMediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                }
            }

            // Fires once the VideoView has prepared the file. Until then videoDuration is 0.
            my_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Splits the length into h/m/s and adds them up again in seconds. A 75 s clip
                    // gives 0 h, 1 min, 15 s, so videoDuration becomes 75.
                    int duration = mp.getDuration() / 1000;
                    int hours = duration / 3600;
                    int minutes = (duration / 60) - (hours * 60);
                    int seconds = duration - (hours * 3600) - (minutes * 60);
                    videoDuration = hours * 3600 + minutes * 60 + seconds;
                }
            });
        } else {
            // Fixed output path for the slideshow. The -y flag below overwrites any earlier file
            // at this path.
            Constant.VideoPath = "/sdcard/GalroFen/output.mp4";
            // Reads the pictures numbered with three digits (img001.jpg and so on) at one picture
            // every 2 s (framerate 1/2) and writes a yuv420p video sized from the screen width.
            // With 5 pictures the result runs about 10 s. The pictures must already be in that
            // folder.
            String[] ffmpegCommand = new String[]{"-y", "-framerate", "1/2", "-i", "/sdcard/GalroFen/images/img%03d.jpg", "-r", "1/2", "-pix_fmt", "yuv420p", "-s", width + "*" + width, "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};
            // isMusicDone is false here, so on success the new file becomes FinalVideoPath and is
            // loaded into the preview.
            executeCommand(ffmpegCommand);
        }

        // When the preview ends, the play button returns and the music is stopped so it does not
        // keep playing past the video.
        my_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                iv_play_video.setVisibility(View.VISIBLE);
                try {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Handles every click by view id. Each tool case first stops the music, then colours its own
     * tab orange (#FF5827) and the other five dark (#292929), and finally opens its screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_stickers:
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {

                }
                layout_effect.setBackgroundColor(Color.parseColor("#292929"));
                layout_frame.setBackgroundColor(Color.parseColor("#292929"));
                layout_music.setBackgroundColor(Color.parseColor("#292929"));
                layout_stickers.setBackgroundColor(Color.parseColor("#FF5827"));
                layout_text.setBackgroundColor(Color.parseColor("#292929"));
                layout_time.setBackgroundColor(Color.parseColor("#292929"));
                Intent i_sticker = new Intent(this, StickerScreen.class);
                startActivity(i_sticker);
                break;
            // Back closes the screen. It starts no export.
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_next:
                // The song's whole length in seconds. A 95 000 ms track gives 95. A song that could
                // not be opened left no player, and counts as 0.
                int duration = mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
                String timeDur = "" + TimeUnit.MILLISECONDS.toSeconds(duration);
                Log.e("timeDur ", timeDur);
                // The output name joins the day and the current milliseconds, so two exports made
                // on the same day still get different names.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MMM_yyyy");
                String date = dateFormat.format(c.getTime());
                date = date + "_" + System.currentTimeMillis();
                // Creates the app folder when it is missing. When the folder already exists, mkdir
                // returns false, which is ignored.
                new File("/sdcard/" + Constant.APPName).mkdir();
                Constant.VideoPath = "/sdcard/" + Constant.APPName + "/MyVideo_" + date + ".mp4";

                if (isMusicAdded) {
                    // Raised before the command starts so that onSuccess takes the share-screen
                    // path.
                    isMusicDone = true;
                    // Slideshow length is seconds per image times image count. With 5 images at 2
                    // s and timeDur 35, 10 < 35, so the output is cut with -t 10. A picked video
                    // has no images to count, so it is not cut.
                    if (!Constant.fromVideoGallery && Constant.SelectDuration * Constant.listOfBitmap.size() < Integer.parseInt(timeDur)) {
                        // -ss 0 -t N keeps the first N seconds. The audio is copied unchanged and
                        // the video is re-encoded with x264.
                        String[] ffmpegCommand = new String[]{"-y", "-i", Constant.FinalVideoPath, "-i", audioPath, "-ss", "0", "-t", "" + (Constant.SelectDuration * Constant.listOfBitmap.size()), "-acodec", "copy", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", Constant.VideoPath};
                        executeCommand(ffmpegCommand);
                    } else {
                        // Without -t or -shortest, ffmpeg makes the output as long as the longer
                        // of the two inputs.
                        String[] ffmpegCommand = new String[]{"-y", "-i", Constant.FinalVideoPath, "-i", audioPath, "-acodec", "copy", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", Constant.VideoPath};
                        executeCommand(ffmpegCommand);
                    }
                } else {
                    isMusicDone = true;

                    // The video is re-encoded into the export folder, and -c:a copy keeps any
                    // audio the input already has.
                    String[] ffmpegCommand = new String[]{"-y", "-i", Constant.FinalVideoPath, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};
                    executeCommand(ffmpegCommand);
                }

                break;
            case R.id.iv_play_video:
                // The button is hidden while playing and comes back in the completion listener or
                // in onPause.
                iv_play_video.setVisibility(View.GONE);
                my_videoview.start();
                try {
                    if (isMusicAdded) {
                        // A new player is made on each tap, so the music starts from the beginning
                        // together with the video. The one it replaces is released.
                        if (mMediaPlayer != null) mMediaPlayer.release();
                        mMediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                        mMediaPlayer.start();
                    }
                } catch (Exception e) {

                }
                break;
            // The filter screen receives selectTime as "time". That is "2" unless the last
            // duration dialog left a ratio such as "6/2".
            case R.id.layout_effect:
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {

                }
                layout_effect.setBackgroundColor(Color.parseColor("#FF5827"));
                layout_frame.setBackgroundColor(Color.parseColor("#292929"));
                layout_music.setBackgroundColor(Color.parseColor("#292929"));
                layout_stickers.setBackgroundColor(Color.parseColor("#292929"));
                layout_text.setBackgroundColor(Color.parseColor("#292929"));
                layout_time.setBackgroundColor(Color.parseColor("#292929"));
                Intent i_filter = new Intent(this, FilterScreen.class);
                i_filter.putExtra("time", selectTime);
                startActivity(i_filter);
                break;
            case R.id.layout_frame:
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {

                }
                layout_effect.setBackgroundColor(Color.parseColor("#292929"));
                layout_frame.setBackgroundColor(Color.parseColor("#FF5827"));
                layout_music.setBackgroundColor(Color.parseColor("#292929"));
                layout_stickers.setBackgroundColor(Color.parseColor("#292929"));
                layout_text.setBackgroundColor(Color.parseColor("#292929"));
                layout_time.setBackgroundColor(Color.parseColor("#292929"));
                Intent i_frame = new Intent(this, FrameScreen.class);
                startActivity(i_frame);

                break;
            // The screen's answer arrives in onActivityResult under CODE_MUSIC, and the tabs are
            // recoloured while it is open.
            case R.id.layout_music:
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {

                }
                Intent i_music = new Intent(this, MusicScreen.class);
                startActivityForResult(i_music, CODE_MUSIC);

                layout_effect.setBackgroundColor(Color.parseColor("#292929"));
                layout_frame.setBackgroundColor(Color.parseColor("#292929"));
                layout_music.setBackgroundColor(Color.parseColor("#FF5827"));
                layout_stickers.setBackgroundColor(Color.parseColor("#292929"));
                layout_text.setBackgroundColor(Color.parseColor("#292929"));
                layout_time.setBackgroundColor(Color.parseColor("#292929"));

                break;
            case R.id.layout_text:
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {

                }
                layout_effect.setBackgroundColor(Color.parseColor("#292929"));
                layout_frame.setBackgroundColor(Color.parseColor("#292929"));
                layout_music.setBackgroundColor(Color.parseColor("#292929"));
                layout_stickers.setBackgroundColor(Color.parseColor("#292929"));
                layout_text.setBackgroundColor(Color.parseColor("#FF5827"));
                layout_time.setBackgroundColor(Color.parseColor("#292929"));
                Intent i_text = new Intent(this, TextScreen.class);
                startActivity(i_text);

                break;
            // Opens a dialog that offers 2, 4, 6, 8 or 10 seconds per picture and re-times the
            // current video when OK is tapped.
            case R.id.layout_time:
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {

                }
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_duration);

                Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                final TextView tv_2 = dialog.findViewById(R.id.tv_2);
                final TextView tv_4 = dialog.findViewById(R.id.tv_4);
                final TextView tv_6 = dialog.findViewById(R.id.tv_6);
                final TextView tv_8 = dialog.findViewById(R.id.tv_8);
                final TextView tv_10 = dialog.findViewById(R.id.tv_10);

                // The current Constant.SelectDuration is highlighted when the dialog opens. Any
                // value other than 4, 6, 8 or 10 shows 2 as selected.
                if (Constant.SelectDuration == 4) {
                    tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_4.setBackground(getResources().getDrawable(R.drawable.selected));
                    tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                } else if (Constant.SelectDuration == 6) {
                    tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_6.setBackground(getResources().getDrawable(R.drawable.selected));
                    tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                } else if (Constant.SelectDuration == 8) {
                    tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_8.setBackground(getResources().getDrawable(R.drawable.selected));
                    tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                } else if (Constant.SelectDuration == 10) {
                    tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_10.setBackground(getResources().getDrawable(R.drawable.selected));
                } else {
                    tv_2.setBackground(getResources().getDrawable(R.drawable.selected));
                    tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                    tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                }

                // Reset each time the dialog opens. A duration tap then replaces it with a new/old
                // ratio, such as "8/4", built from the value held in Constant.SelectDuration. The
                // tapped duration is kept in newDuration and stored only when OK re-times the video.
                selectTime = "2";
                final int[] newDuration = {Constant.SelectDuration};

                dialog.show();

                // From a current 4 s, tapping 2 stores "2/4", so setpts halves every timestamp and
                // the video plays twice as fast. If the current duration is none of 2, 4, 6, 8 or
                // 10, a plain number is stored instead of a ratio.
                tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Constant.SelectDuration == 4) {
                            selectTime = "2/4";
                        } else if (Constant.SelectDuration == 6) {
                            selectTime = "2/6";
                        } else if (Constant.SelectDuration == 8) {
                            selectTime = "2/8";
                        } else if (Constant.SelectDuration == 10) {
                            selectTime = "2/10";
                        } else if (Constant.SelectDuration == 2) {
                            selectTime = "2/2";
                        } else {
                            selectTime = "1";
                        }

                        // Kept apart from Constant.SelectDuration, which the branches above read
                        // as the duration the video has now.
                        newDuration[0] = 2;

                        tv_2.setBackground(getResources().getDrawable(R.drawable.selected));
                        tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));


                    }
                });

                // Same scheme as the 2 s choice. From 8 s per picture this gives "4/8", which
                // halves the length.
                tv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Constant.SelectDuration == 4) {
                            selectTime = "4/4";
                        } else if (Constant.SelectDuration == 6) {
                            selectTime = "4/6";
                        } else if (Constant.SelectDuration == 8) {
                            selectTime = "4/8";
                        } else if (Constant.SelectDuration == 10) {
                            selectTime = "4/10";
                        } else if (Constant.SelectDuration == 2) {
                            selectTime = "4/2";
                        } else {
                            selectTime = "2";
                        }

                        newDuration[0] = 4;

                        tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_4.setBackground(getResources().getDrawable(R.drawable.selected));
                        tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));

                    }
                });

                // From 2 s this gives "6/2", which triples the length. From 6 s it gives "6/6",
                // which leaves the timing as it is.
                tv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Constant.SelectDuration == 4) {
                            selectTime = "6/4";
                        } else if (Constant.SelectDuration == 6) {
                            selectTime = "6/6";
                        } else if (Constant.SelectDuration == 8) {
                            selectTime = "6/8";
                        } else if (Constant.SelectDuration == 10) {
                            selectTime = "6/10";
                        } else if (Constant.SelectDuration == 2) {
                            selectTime = "6/2";
                        } else {
                            selectTime = "3";
                        }
                        newDuration[0] = 6;

                        tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_6.setBackground(getResources().getDrawable(R.drawable.selected));
                        tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));

                    }
                });

                // From 4 s this gives "8/4", which doubles the length of every picture.
                tv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Constant.SelectDuration == 4) {
                            selectTime = "8/4";
                        } else if (Constant.SelectDuration == 6) {
                            selectTime = "8/6";
                        } else if (Constant.SelectDuration == 8) {
                            selectTime = "8/8";
                        } else if (Constant.SelectDuration == 10) {
                            selectTime = "8/10";
                        } else if (Constant.SelectDuration == 2) {
                            selectTime = "8/2";
                        } else {
                            selectTime = "4";
                        }

                        newDuration[0] = 8;

                        tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_8.setBackground(getResources().getDrawable(R.drawable.selected));
                        tv_10.setBackground(getResources().getDrawable(R.drawable.unselected));

                    }
                });

                // From 2 s this gives "10/2", which makes the video five times as long.
                tv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Constant.SelectDuration == 4) {
                            selectTime = "10/4";
                        } else if (Constant.SelectDuration == 6) {
                            selectTime = "10/6";
                        } else if (Constant.SelectDuration == 8) {
                            selectTime = "10/8";
                        } else if (Constant.SelectDuration == 10) {
                            selectTime = "10/10";
                        } else if (Constant.SelectDuration == 2) {
                            selectTime = "10/2";
                        } else {
                            selectTime = "5";
                        }
                        newDuration[0] = 10;

                        tv_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                        tv_10.setBackground(getResources().getDrawable(R.drawable.selected));

                    }
                });

                // Cancel only closes the dialog. The tapped duration is dropped, but selectTime
                // keeps the tapped ratio until the dialog opens again.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The same duration as before, or none tapped, leaves the video as it is.
                        if (newDuration[0] == Constant.SelectDuration) return;
                        // Stored before the command runs, so the next dialog and the Next export's
                        // -t length see the new duration.
                        Constant.SelectDuration = newDuration[0];
                        // A fresh millisecond name keeps the output from ever being the same file
                        // as the input.
                        Constant.VideoPath = "/sdcard/GalroFen/" + System.currentTimeMillis() + ".mp4";
                        // Scales every timestamp by selectTime. After going from 2 s to 6 s per
                        // image, "6/2*PTS" makes each image last three times as long.
                        String[] ffmpegCommand = new String[]{"-y", "-i", Constant.FinalVideoPath, "-vf", "setpts=" + selectTime + "*PTS", "-pix_fmt", "yuv420p", "-preset", "ultrafast", Constant.VideoPath};
                        executeCommand(ffmpegCommand);
                    }
                });
                // The time tab is highlighted as the dialog opens.
                layout_effect.setBackgroundColor(Color.parseColor("#292929"));
                layout_frame.setBackgroundColor(Color.parseColor("#292929"));
                layout_music.setBackgroundColor(Color.parseColor("#292929"));
                layout_stickers.setBackgroundColor(Color.parseColor("#292929"));
                layout_text.setBackgroundColor(Color.parseColor("#292929"));
                layout_time.setBackgroundColor(Color.parseColor("#FF5827"));

                break;
            // If the gallery screen was built earlier, its static views are reset to the photo
            // list. If it was not built, reaching them can throw, and the try ignores that.
            case R.id.layout_add_images:
                try {
                    GalleryScreen.recycler_view.setVisibility(View.GONE);
                    GalleryScreen.lv_galley_photos.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
                Intent i = new Intent(this, GalleryScreen.class);

                startActivity(i);
                break;
            default:
                break;
        }
    }

    // For switch image list data and show by Image Switcher
    void switchImage(final ArrayList<String> list) {

        // Shows the list in iv_switcher, stepping every 2 s starting from index 1. After the last
        // index it shows entry 0 again and stops. With three entries it shows 1 at 2 s, 2 at 4 s
        // and 0 at 6 s. With one entry it shows entry 0 at 2 s. An empty list schedules nothing.
        final Handler h = new Handler();
        final int i[] = {0};
        final int delay = 2000;
        if (list.size() > 0) {
            h.postDelayed(new Runnable() {
                public void run() {
                    if (i[0] != list.size() - 1) {
                        i[0]++;
                        try {
                            iv_switcher.setImageURI(Uri.parse(list.get(i[0])));
                        } catch (Exception e) {

                        }
                        h.postDelayed(this, delay);
                    } else {
                        iv_switcher.setImageURI(Uri.parse(list.get(0)));
                    }
                }
            }, delay);
        }


    }

    //--------------------------------------------FFMPEG--------------------

    // Load FFMpeg binary
    void initFFMPEG() {
        // Gets the shared FFmpeg instance and starts loading its binary. Every callback is empty,
        // so the result of the load is not acted on here, and an unsupported device is caught and
        // ignored.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
        }
    }

    // Execute FFMPEG Command
    void executeCommand(String[] command) {
        // Runs one ffmpeg command and drives the loader overlay from its callbacks. onStart shows
        // it at 0%, onProgress updates the percentage, and onFailure and onFinish hide it. Callers
        // must set Constant.VideoPath to the output path first, because onSuccess copies that
        // field, not the command's last argument, into FinalVideoPath.
        count = 0;
        // A new timer is made for each command. It is cancelled on failure, on finish, or when the
        // command cannot start.
        final Timer timer = new Timer();
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    tv_progress_count.setText("0%");
                    // The overlay is shown and the play button hidden while the command runs.
                    layout_loader.setVisibility(View.VISIBLE);
                    iv_play_video.setVisibility(View.GONE);
                    try {
                        // First fires after 1 s, then once each second. The increment is posted to
                        // the UI thread so that count is only changed there.
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        count++;
                                    }
                                });
                            }
                        }, 1000, 1000);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onProgress(String message) {
                    // Expected output length in seconds: the picked video's length, or pictures
                    // times seconds per picture. A ratio such as "6/2" cannot be parsed as an
                    // integer, so the catch falls back to 2 s per picture, which gives 10 for 5
                    // pictures.
                    int totalDuration = 0;
                    if (Constant.fromVideoGallery) {
                        totalDuration = videoDuration;
                    } else {
                        try {
                            totalDuration = Constant.listOfBitmap.size() * Integer.parseInt(selectTime);
                        } catch (Exception e) {
                            totalDuration = Constant.listOfBitmap.size() * 2;
                        }
                    }
                    // The lookbehind picks the digits, colons and dots that follow "time=" in
                    // ffmpeg's status line, for example "00:00:05.00".
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    Scanner sc = new Scanner(message);
                    String match = sc.findWithinHorizon(timePattern, 0);
                    if (match != null) {
                        //Progress is here
                        String[] matchSplit = match.split(":");
                        // A total of 0, as when a picked video is not prepared yet, shows no
                        // percentage at all.
                        if (totalDuration != 0) {
                            try {
                                // Converts H:M:dateFormat to seconds. "00:01:05.50" gives 0*3600 + 1*60 +
                                // 5.5 = 65.5 s; with totalDuration 131 that is 50%.
                                float sec = 3600 * Integer.parseInt(matchSplit[0]) + 60 * Integer.parseInt(matchSplit[1]) + Float.parseFloat(matchSplit[2]);
                                float progress = (sec / (totalDuration)) * 100;
                                Log.e("Progress ", "" + Math.round(progress));
                                // A result of 100 or more is not shown, so the label stays below
                                // 100% until the overlay is hidden.
                                if (Math.round(progress) < 100) {
                                    tv_progress_count.setText(Math.round(progress) + "%");
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // The play button returns so the current FinalVideoPath, which is unchanged,
                    // can still be played.
                    iv_play_video.setVisibility(View.VISIBLE);
                    Log.e("failure", "" + message);
                    // A failed export is no export: the next edit reloads the preview as usual.
                    isMusicDone = false;
                    // Stops the per-second timer, so its thread does not outlive the failed
                    // command.
                    timer.cancel();
                    layout_loader.setVisibility(View.GONE);

                }

                @Override
                public void onSuccess(String message) {
                    Log.e("success", "" + message);
                    iv_play_video.setVisibility(View.VISIBLE);
                    // Each successful command makes its output the input of the next edit.
                    Constant.FinalVideoPath = Constant.VideoPath;
                    // After the Next export, the work folder /sdcard/GalroFen is deleted along
                    // with the outputs in it, and the share screen opens. Any other success loads
                    // the new output into the preview.
                    if (isMusicDone) {
                        isMusicDone = false;
                        try {
                            Utils.deleteDirectory(new File("/sdcard/GalroFen"));
                        } catch (Exception e) {

                        }
                        Intent i_view = new Intent(MainScreen.this, ViewAndSharScreen.class);
                        startActivity(i_view);

                    } else if (Constant.FinalVideoPath.contains("mp4")) {
                        // Same first-frame preview as in init, with the music player rebuilt when
                        // a track is set.
                        my_videoview.setVisibility(View.VISIBLE);
                        my_videoview.setVideoPath(Constant.FinalVideoPath);
                        my_videoview.requestFocus();
                        my_videoview.start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                my_videoview.pause();
                            }
                        }, 200);
                        if (isMusicAdded) {
                            if (mMediaPlayer != null) mMediaPlayer.release();
                            mMediaPlayer = MediaPlayer.create(MainScreen.this, Uri.parse(audioPath));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Hides the overlay and cancels the timer after the command has ended.
                    iv_play_video.setVisibility(View.VISIBLE);
                    timer.cancel();
                    layout_loader.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
            timer.cancel();
        }
    }

    // When activity comes from background
    @Override
    protected void onResume() {
        // Also runs right after onCreate. Any raised flag starts its command against the current
        // FinalVideoPath, and the block at the end points the preview at FinalVideoPath once more.
        super.onResume();
        // These static flags are raised by the tool screens before they return. Each flag is
        // cleared before its command starts, so the step runs once per return. Each output gets a
        // new name, as ffmpeg cannot write onto its input when a tool is used a second time.
        if (isFrameAdd) {
            isFrameAdd = false;
            Constant.VideoPath = "/sdcard/GalroFen/outputFrame" + System.currentTimeMillis() + ".mp4";
            // overlay=0:0 draws the second input, the frame picture, over the video with both
            // top-left corners together.
            String[] ffmpegCommand = new String[]{"-y", "-i", Constant.FinalVideoPath, "-i", FrameScreen.framePath, "-filter_complex", "[0][1]overlay=0:0", "-c:v", "libx264", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};
            executeCommand(ffmpegCommand);
        }
        if (isTextAdd) {
            isTextAdd = false;
            Constant.VideoPath = "/sdcard/GalroFen/outputText" + System.currentTimeMillis() + ".mp4";
            // The text picture is read from a fixed path, so it must be in the work folder before
            // this runs.
            String[] ffmpegCommand = new String[]{"-y", "-i", Constant.FinalVideoPath, "-i", "/sdcard/GalroFen/AddText.png", "-filter_complex", "[0][1]overlay=0:0", "-c:v", "libx264", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};
            executeCommand(ffmpegCommand);
        }
        if (isStickerAdd) {
            isStickerAdd = false;
            Constant.VideoPath = "/sdcard/GalroFen/outputSticker" + System.currentTimeMillis() + ".mp4";
            // The sticker picture is drawn the same way from its own fixed path.
            String[] ffmpegCommand = new String[]{"-y", "-i", Constant.FinalVideoPath, "-i", "/sdcard/GalroFen/AddSticker.png", "-filter_complex", "[0][1]overlay=0:0", "-c:v", "libx264", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};
            executeCommand(ffmpegCommand);
        }
        if (isFilterAdd) {
            isFilterAdd = false;
            // No command runs for a filter. The preview is pointed at the current FinalVideoPath
            // and the music player is rebuilt.
            my_videoview.setVideoPath(Constant.FinalVideoPath);
            my_videoview.requestFocus();
            if (isMusicAdded) {
                if (mMediaPlayer != null) mMediaPlayer.release();
                mMediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
            }
        }

        // An empty FinalVideoPath leaves the preview alone. The try also covers a null path, where
        // equals would throw.
        try {
            if (!Constant.FinalVideoPath.equals("")) {
                my_videoview.setVideoPath(Constant.FinalVideoPath);
                my_videoview.requestFocus();
                if (isMusicAdded) {
                    if (mMediaPlayer != null) mMediaPlayer.release();
                    mMediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                }
            }
        } catch (Exception e) {

        }
    }

    // Copy file from Assets Folder
    private void copyFileFromAssets(String in_filename, File out_file) {
        // Copies an asset to out_file in one channel transfer, taking the asset's start offset and
        // length. openFd returns a descriptor into the packed app file, not a standalone file.
        // IOExceptions are dropped, and both channels are closed in finally whichever way the copy
        // ends.
        AssetManager assetManager = getApplicationContext().getAssets();

        FileChannel in_chan = null;
        FileChannel out_chan = null;
        try {
            AssetFileDescriptor in_afd = assetManager.openFd(in_filename);
            FileInputStream in_stream = in_afd.createInputStream();
            in_chan = in_stream.getChannel();

            FileOutputStream out_stream = new FileOutputStream(out_file);
            out_chan = out_stream.getChannel();

            in_chan.transferTo(in_afd.getStartOffset(), in_afd.getLength(), out_chan);
        } catch (IOException e) {
        } finally {
            try {
                if (in_chan != null)
                    in_chan.close();
                if (out_chan != null)
                    out_chan.close();
            } catch (IOException e) {
            }
        }
    }

    // For Get Audio path and pass it to FFMPEG
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the music request is handled. "remove" clears the music flag and
        // leaves audioPath holding that word. Any other value becomes the track and gets a fresh
        // player.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_MUSIC) {
                audioPath = data.getStringExtra("result");
                if (audioPath.equals("remove")) {
                    isMusicAdded = false;
                } else {
                    isMusicAdded = true;
                    // The old player is released before it is replaced, so only one holds the
                    // audio at a time.
                    if (mMediaPlayer != null) mMediaPlayer.release();
                    mMediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                }
            }
        }
        // The base call runs after the handling, whatever the request code was.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // For when Activity goes background stop music
    @Override
    protected void onPause() {
        // Music is paused and stopped when the screen leaves the foreground, inside a try because
        // a player with no source can throw. The play button is shown again so playback can be
        // restarted.
        super.onPause();
        try {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
        } catch (Exception e) {

        }
        iv_play_video.setVisibility(View.VISIBLE);
    }

    // The last music player goes with the screen
    @Override
    protected void onDestroy() {
        // Releases the last music player along with the screen.
        super.onDestroy();
        if (mMediaPlayer != null) mMediaPlayer.release();
    }

    /**
     * Closes the instance stored by init from another screen. If init has not run, activity is
     * still null.
     */
    public static void finishMainScreen() {
        activity.finish();
    }

}
