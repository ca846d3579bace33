/*
 * Shows a square preview of the video at Constant.FinalVideoPath and lets the user try one of 25
 * FFmpeg filters on it, then publish the result or leave. A tile tap highlights that tile, pauses
 * the preview, points the shared Constant.VideoPath at one fixed output file, and passes an
 * argument array to executeCommand. executeCommand runs the array through the libffmpeg wrapper
 * and turns FFmpeg's time= output into a percentage, measured against a length built from
 * Constant.listOfBitmap and the "time" extra. Every command reads the same unfiltered input,
 * VideoFilterPath, so filters never stack, and each new tap overwrites the previous output. Save
 * copies Constant.VideoPath into Constant.FinalVideoPath and sets MainScreen.isFilterAdd, while
 * close only finishes.
 */
package com.galrofen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import libffmpeg.ExecuteBinaryResponseHandler;
import libffmpeg.FFmpeg;
import libffmpeg.LoadBinaryResponseHandler;
import libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import libffmpeg.exceptions.FFmpegNotSupportedException;

import util.Constant;

/**
 * One listener serves all 27 clickable views: close, save and the 25 filter tiles. onClick tells
 * them apart only by view id, so a new tile needs a field, a findViewById, a setOnClickListener
 * call and a switch case before it does anything.
 */
public class FilterScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by initFFMPEG, which init calls before any listener is attached. executeCommand
     * therefore always has an instance to call execute on.
     */
    FFmpeg ffmpeg;
    /**
     * The close and save buttons and the 25 filter tiles. There is no filter_24, so the numbering
     * jumps from 23 to 25. After any tile tap, exactly one tile has the filter_selected background
     * and the other 24 have unselected.
     */
    RelativeLayout iv_close, iv_save, filter_1, filter_2, filter_3, filter_4, filter_5, filter_6, filter_7, filter_8, filter_9,
            filter_10, filter_11, filter_12, filter_13, filter_14, filter_15, filter_16, filter_17, filter_18, filter_19, filter_20,
            filter_21, filter_22, filter_23, filter_25, filter_26;
    /**
     * Resized to a square in init. It plays VideoFilterPath on entry and switches to the command
     * output in onSuccess.
     */
    VideoView my_videoview;
    /**
     * Holds the loading image that Glide loads in init. It is visible only while its parent
     * layout_loader is shown.
     */
    ImageView iv_loader;
    /**
     * Overlay that stays visible from a command's onStart until its onFailure or onFinish hides it
     * with GONE.
     */
    RelativeLayout layout_loader;
    /**
     * Reset to "0%" in onStart and updated in onProgress. It never shows 100% because onProgress
     * skips any value that rounds to 100 or more.
     */
    TextView tv_progress_count;
    /**
     * Seconds elapsed in the current command. executeCommand resets it to 0, and the Timer started
     * in onStart raises it by one each second, always on the UI thread through runOnUiThread.
     */
    int count = 0;
    /**
     * The input of every filter command, captured once in init from Constant.FinalVideoPath.
     * onFailure restores Constant.VideoPath to it, and Save compares against it to tell the source
     * apart from a filter output.
     */
    String VideoFilterPath = "";
    /**
     * Seconds per image, kept as text. The default "2" is replaced in init by the "time" extra. If
     * that extra is absent, getString returns null, and the parseInt in onProgress throws and
     * falls back to 2.
     */
    String selectTime = "2";

    /**
     * Entry point of the activity. The layout must be in place before init runs its view lookups.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the action bar, so close and save in the layout are the only ways out besides
        // the system back action.
        getSupportActionBar().hide();
        // Must come before init. Every findViewById there searches this layout, and without it
        // those lookups would return null and the setOnClickListener calls would throw.
        setContentView(R.layout.activity_add_filter_screen);
        // Binds views, starts FFmpeg loading, captures the input path and starts playback.
        init();
    }

    /**
     * Sets the screen up in an order that matters: FFmpeg loading starts first, views are bound
     * before listeners are attached, and the input path is captured before the preview plays it.
     * Each filter command later depends on the ffmpeg field, VideoFilterPath and the bound views,
     * all of which are ready when this method returns.
     */
    private void init() {
        // Starts loading the FFmpeg binary before any tile can be tapped, so the ffmpeg field is
        // set by the time onClick can run.
        initFFMPEG();
        // Each lookup must match an id in activity_add_filter_screen. An id missing from the
        // layout gives null here and a crash at its setOnClickListener call below.
        iv_close = findViewById(R.id.iv_close);
        iv_save = findViewById(R.id.iv_save);
        filter_1 = findViewById(R.id.filter_1);
        filter_2 = findViewById(R.id.filter_2);
        filter_3 = findViewById(R.id.filter_3);
        filter_4 = findViewById(R.id.filter_4);
        filter_5 = findViewById(R.id.filter_5);
        filter_6 = findViewById(R.id.filter_6);
        filter_7 = findViewById(R.id.filter_7);
        filter_8 = findViewById(R.id.filter_8);
        filter_9 = findViewById(R.id.filter_9);
        filter_10 = findViewById(R.id.filter_10);
        filter_11 = findViewById(R.id.filter_11);
        filter_12 = findViewById(R.id.filter_12);
        filter_13 = findViewById(R.id.filter_13);
        filter_14 = findViewById(R.id.filter_14);
        filter_15 = findViewById(R.id.filter_15);
        filter_16 = findViewById(R.id.filter_16);
        filter_17 = findViewById(R.id.filter_17);
        filter_18 = findViewById(R.id.filter_18);
        filter_19 = findViewById(R.id.filter_19);
        filter_20 = findViewById(R.id.filter_20);
        filter_21 = findViewById(R.id.filter_21);
        filter_22 = findViewById(R.id.filter_22);
        filter_23 = findViewById(R.id.filter_23);
        // The list skips filter_24. Ids 23 and 25 sit next to each other here and in every case's
        // highlight block.
        filter_25 = findViewById(R.id.filter_25);
        filter_26 = findViewById(R.id.filter_26);
        // The preview surface. Its layout params are changed below to make it square.
        my_videoview = findViewById(R.id.my_videoview);
        iv_loader = findViewById(R.id.iv_loader);
        layout_loader = findViewById(R.id.layout_loader);
        tv_progress_count = findViewById(R.id.tv_progress_count);

        // Seconds per image from the launching intent. It becomes the second factor of
        // totalDuration in onProgress. A value that does not parse as an integer, or a missing
        // one, makes that method use 2 instead.
        selectTime = getIntent().getExtras().getString("time");

        // Attaches the same listener to all 27 views. A view left out of this list gets no
        // reaction, even if onClick has a case for its id.
        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        // The 25 tile registrations follow the same order as the switch cases in onClick.
        filter_1.setOnClickListener(this);
        filter_2.setOnClickListener(this);
        filter_3.setOnClickListener(this);
        filter_4.setOnClickListener(this);
        filter_5.setOnClickListener(this);
        filter_6.setOnClickListener(this);
        filter_7.setOnClickListener(this);
        filter_8.setOnClickListener(this);
        filter_9.setOnClickListener(this);
        filter_10.setOnClickListener(this);
        filter_11.setOnClickListener(this);
        filter_12.setOnClickListener(this);
        filter_13.setOnClickListener(this);
        filter_14.setOnClickListener(this);
        filter_15.setOnClickListener(this);
        filter_16.setOnClickListener(this);
        filter_17.setOnClickListener(this);
        filter_18.setOnClickListener(this);
        filter_19.setOnClickListener(this);
        filter_20.setOnClickListener(this);
        filter_21.setOnClickListener(this);
        filter_22.setOnClickListener(this);
        filter_23.setOnClickListener(this);
        filter_25.setOnClickListener(this);
        filter_26.setOnClickListener(this);

        // Captured before any filter runs, so later writes to Constant.VideoPath do not change the
        // input of later commands. Constant.VideoPath starts on the source too, so a filter made
        // in an earlier visit is not what Save publishes.
        VideoFilterPath = Constant.FinalVideoPath;
        Constant.VideoPath = VideoFilterPath;

        // Plays the unfiltered input as soon as the screen opens. After a filter succeeds,
        // onSuccess points the same view at the output file.
        my_videoview.setVideoPath(VideoFilterPath);
        // A fresh MediaController gives the user play, pause and seek controls. onSuccess attaches
        // a new one again when it switches to the output.
        my_videoview.setMediaController(new MediaController(this));
        my_videoview.requestFocus();
        my_videoview.start();

        // Makes the preview a square as wide as the display. For example, a 1080-pixel-wide screen
        // gives a 1080 by 1080 view. The existing LayoutParams object is changed in place, so
        // requestLayout is needed for the new size to take effect.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams p = my_videoview.getLayoutParams();
        p.height = width;
        p.width = width;
        my_videoview.requestLayout();

        // Wraps iv_loader in a Glide view target so that Glide can play the loading1 drawable
        // inside the overlay. The overlay stays hidden until a command's onStart shows it.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_loader);
        Glide.with(this).load(R.drawable.loading1).into(imageViewTarget);
    }

    /**
     * Dispatches on the id of the tapped view. All 25 filter cases have one shape: highlight the
     * tile, pause the preview, set Constant.VideoPath to the fixed output file, build an argument
     * array whose last element is that path, and call executeCommand. The cases differ only in
     * which tile is highlighted and in the value after "-vf". Close and save start no command.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close leaves FinalVideoPath and MainScreen.isFilterAdd untouched. Constant.VideoPath
            // may still point at the fixed filter output from a tap on this screen.
            case R.id.iv_close:
                finish();
                break;
            // Save publishes whatever Constant.VideoPath holds as the final video and sets
            // MainScreen.isFilterAdd. If no filter was tapped here, or the last one failed, that
            // is the source. A filter's output is first moved to a name of its own, so that a
            // later visit does not write onto its input.
            case R.id.iv_save:
                MainScreen.isFilterAdd = true;
                // A name built from the current millisecond count, distinct from the fixed
                // filter.mp4 that every filter command overwrites.
                File kept = new File("/sdcard/GalroFen/filter" + System.currentTimeMillis() + ".mp4");
                // The && short-circuits, so renameTo is attempted only when Constant.VideoPath is
                // not the source. If renameTo returns false, the path stays at filter.mp4, and
                // that path is what gets published.
                if (!Constant.VideoPath.equals(VideoFilterPath) && new File(Constant.VideoPath).renameTo(kept)) {
                    Constant.VideoPath = kept.getPath();
                }
                // The value published here becomes VideoFilterPath, the input of every command,
                // the next time this screen opens.
                Constant.FinalVideoPath = Constant.VideoPath;
                finish();
                break;
            // Tile 1 is set to filter_selected and the other 24 to unselected. Every filter case
            // opens with the same 25 calls, with the selected one moved to its own tile. Each call
            // loads a fresh drawable from resources.
            case R.id.filter_1:
                filter_1.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                // Pauses the preview while FFmpeg works. Any exception from the VideoView is
                // swallowed so that the command below still starts.
                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                // Must come before the array is built, because the array copies Constant.VideoPath
                // as its output argument when it is created. All 25 filters write this same name,
                // and the "-y" in the arguments lets each run replace the last result.
                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // The arguments shared by every filter are these. "-y" overwrites the output, "-i"
                // names the unfiltered input, "-pix_fmt yuv420p" sets the output pixel format,
                // "+faststart" moves the MP4 index to the front of the file, "-c:a copy" passes
                // the audio through unchanged, and "-shortest" ends the output with its shortest
                // stream. Here "-vf" adds a vignette whose angle is PI/4 plus up to PI/50 of
                // random extra. Because it is re-evaluated each frame, the darkening flickers
                // slightly.
                String[] effectcmd1 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "vignette='PI/4+random(1)*PI/50':eval=frame", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                // Hands the array to executeCommand. Progress, failure, the new preview and the
                // hiding of the loader are all handled by the callbacks set up there.
                executeCommand(effectcmd1);
                break;
            case R.id.filter_2:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 2 is the only one marked selected in this case.
                filter_2.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                // The same fixed output as every other case, assigned before the array below reads
                // it.
                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // lutyuv maps each of Y, U and V to maxval+minval-val, which mirrors every value
                // inside its allowed range. A value 10 above minval comes out 10 below maxval, and
                // the reverse, which gives a negative image.
                String[] effectcmd2 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "lutyuv='y=maxval+minval-val:u=maxval+minval-val:v=maxval+minval-val'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd2);
                break;
            case R.id.filter_3:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 3 is the only one marked selected in this case.
                filter_3.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // split sends each frame down two branches. One branch is cropped to its top half
                // (full width, half height, from 0,0), flipped vertically, and overlaid at y = H/2
                // on the untouched frame. The bottom half therefore shows a mirror of the top. On
                // a 1080-row frame, rows 540 to 1079 are replaced.
                String[] effectcmd3 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "split [main][tmp]; [tmp] crop=iw:ih/2:0:0, vflip [flip]; [main][flip] overlay=0:H/2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd3);
                break;
            case R.id.filter_4:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 4 is the only one marked selected in this case.
                filter_4.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // lutrgb sets the green and blue values of every pixel to 0 and keeps red as it
                // is, so the picture keeps only its red channel.
                String[] effectcmd4 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "lutrgb='g=0:b=0'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd4);
                break;
            case R.id.filter_5:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 5 is the only one marked selected in this case.
                filter_5.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // unsharp with a 7 by 7 luma matrix and an amount of 2.5 strongly sharpens edges
                // in luma only. Chroma keeps the filter's default settings.
                String[] effectcmd5 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd5);
                break;
            case R.id.filter_6:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 6 is the only one marked selected in this case.
                filter_6.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Doubles each chroma value's distance from the middle of the range and leaves
                // luma alone, which boosts saturation. With maxval 255, the middle is 127.5, and a
                // U value of 150 becomes (150 - 127.5) * 2 + 127.5 = 172.5.
                String[] effectcmd6 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "lutyuv=u='(val-maxval/2)*2+maxval/2':v='(val-maxval/2)*2+maxval/2'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd6);
                break;
            case R.id.filter_7:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 7 is the only one marked selected in this case.
                filter_7.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Doubles every luma value, so 100 becomes 200. Results above the top of the range
                // are clipped, so bright areas wash out to white.
                String[] effectcmd7 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "lutyuv='y=2*val'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd7);
                break;
            case R.id.filter_8:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 8 is the only one marked selected in this case.
                filter_8.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // 128+64+32 is 224, so bitand keeps only the top three bits of luma and leaves
                // eight brightness levels. For example, 200 (binary 11001000) becomes 192
                // (11000000).
                String[] effectcmd8 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "lutyuv=y='bitand(val, 128+64+32)'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd8);
                break;
            case R.id.filter_9:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 9 is the only one marked selected in this case.
                filter_9.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Replaces both chroma planes with the fixed constants given, whatever the input
                // colour, so only the luma detail of the source survives under a uniform tint.
                String[] effectcmd9 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "lutyuv='u=12:v=543'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd9);
                break;
            case R.id.filter_10:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 10 is the only one marked selected in this case.
                filter_10.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // gammaval(0.5) raises the luma position within its range to the power 0.5 and
                // leaves chroma alone. An input halfway up the range comes out about 0.707 of the
                // way up, which brightens the midtones while the ends stay fixed.
                String[] effectcmd10 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "lutyuv=y=gammaval(0.5)", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd10);
                break;
            case R.id.filter_11:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 11 is the only one marked selected in this case.
                filter_11.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Saturation 0 removes all colour and leaves a grayscale image.
                String[] effectcmd11 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "hue=s=0", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd11);
                break;
            case R.id.filter_12:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 12 is the only one marked selected in this case.
                filter_12.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Rotates every hue by 90 degrees and keeps saturation at 1, so colours shift
                // while their strength stays the same.
                String[] effectcmd12 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "hue=h=90:s=1", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd12);
                break;
            case R.id.filter_13:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 13 is the only one marked selected in this case.
                filter_13.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // noformat forbids yuv420p as the input of the following vflip, so FFmpeg converts
                // each frame to another format before flipping it upside down. The "-pix_fmt"
                // argument then brings the output back to yuv420p.
                String[] effectcmd13 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "noformat=pix_fmts=yuv420p,vflip", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd13);
                break;
            case R.id.filter_14:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 14 is the only one marked selected in this case.
                filter_14.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // The hue angle H, in radians, is 2*PI*t, which makes one full turn every second.
                // Saturation sin(2*PI*t)+1 swings between 0 and 2, so at t = 0.25 s it is 2 and
                // the hue is turned 90 degrees. The cross_process curves preset is then applied to
                // the result.
                String[] effectcmd14 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "hue=H=2*PI*t:s=sin(2*PI*t)+1, curves=cross_process", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                // Started like every other case, so a second tap while this runs is dropped by the
                // already-running catch in executeCommand.
                executeCommand(effectcmd14);

                break;
            case R.id.filter_15:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 15 is the only one marked selected in this case.
                filter_15.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Works like tile 13, but hflip mirrors each frame left to right instead of
                // flipping it upside down.
                String[] effectcmd15 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "noformat=pix_fmts=yuv420p,hflip", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd15);
                break;
            case R.id.filter_16:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 16 is the only one marked selected in this case.
                filter_16.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Keeps the left half of the frame and places a mirrored copy of it to its right.
                // A 1080-pixel-wide frame becomes 540 original columns plus 540 flipped ones,
                // still 1080 wide, and the right half of the source is dropped.
                String[] effectcmd16 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "crop=iw/2:ih:0:0,split[left][tmp];[tmp]hflip[right];[left][right] hstack", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd16);
                break;
            case R.id.filter_17:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 17 is the only one marked selected in this case.
                filter_17.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // stereo3d reads each frame as a side-by-side left and right pair, named by sbs2l,
                // and merges the two halves into one anaglyph frame of the arcg type. Ordinary
                // footage is treated the same way, so its two halves are blended as if they were
                // two eyes.
                String[] effectcmd17 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "stereo3d=sbs2l:arcg", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd17);
                break;
            case R.id.filter_18:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 18 is the only one marked selected in this case.
                filter_18.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // transpose=1 rotates each frame 90 degrees clockwise, so width and height swap. A
                // 1920 by 1080 input comes out 1080 by 1920.
                String[] effectcmd18 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "transpose=1", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd18);
                break;
            case R.id.filter_19:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 19 is the only one marked selected in this case.
                filter_19.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // transpose=2 rotates 90 degrees counterclockwise, the opposite turn from tile 18,
                // and also swaps width and height.
                String[] effectcmd19 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "transpose=2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd19);
                break;
            case R.id.filter_20:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 20 is the only one marked selected in this case.
                filter_20.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Shifts the shadows toward red by 0.3 on the filter's -1 to 1 scale. Midtones and
                // highlights keep their balance.
                String[] effectcmd20 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "colorbalance=rs=.3", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd20);
                break;
            case R.id.filter_21:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 21 is the only one marked selected in this case.
                filter_21.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Converts to gray, then averages each pixel with the inverse of the pixel 4
                // columns left and 4 rows up, which gives an embossed relief. Flat areas become
                // mid gray: with both pixels at 100, (100 + 256 - 100) / 2 = 128. An edge with 100
                // against 80 gives (100 + 176) / 2 = 138.
                String[] effectcmd21 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "format=gray,geq=lum_expr='(p(X,Y)+(256-p(X-4,Y-4)))/2'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd21);
                break;
            case R.id.filter_22:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 22 is the only one marked selected in this case.
                filter_22.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Scales red by X/W, green by 1 - X/W and blue by (H - Y)/H. At the left edge red
                // is 0 and green is kept in full, at the right edge the reverse, and blue fades
                // from top to bottom. At the centre, X = W/2 and Y = H/2, each channel is halved.
                String[] effectcmd22 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "geq=r='X/W*r(X,Y)':g='(1-X/W)*g(X,Y)':b='(H-Y)/H*b(X,Y)'", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd22);
                break;
            case R.id.filter_23:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 23 is the only one marked selected in this case.
                filter_23.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Forces yuv420p, then mergeplanes rebuilds each frame from the planes of that
                // single input in the order given by its mapping argument, and outputs yuv420p
                // again.
                String[] effectcmd23 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "format=yuv420p,mergeplanes=0x000201:yuv420p", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd23);
                break;
            case R.id.filter_25:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 25 is the only one marked selected in this case. No case handles a tile 24.
                filter_25.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                filter_26.setBackground(getResources().getDrawable(R.drawable.unselected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Raises the output minimum of red, green and blue to half the range, so input 0
                // to 1 maps to 0.5 to 1. Black comes out at half intensity, white stays white, and
                // an input of 0.4 becomes 0.5 + 0.4 * 0.5 = 0.7, which gives a faded look.
                String[] effectcmd25 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "colorlevels=romin=0.5:gomin=0.5:bomin=0.5", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd25);
                break;
            case R.id.filter_26:
                filter_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_7.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_8.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_9.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_10.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_11.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_12.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_13.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_14.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_15.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_16.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_17.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_18.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_19.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_20.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_21.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_22.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_23.setBackground(getResources().getDrawable(R.drawable.unselected));
                filter_25.setBackground(getResources().getDrawable(R.drawable.unselected));
                // Tile 26, the last case, is the only one marked selected here.
                filter_26.setBackground(getResources().getDrawable(R.drawable.filter_selected));

                try {
                    my_videoview.pause();
                } catch (Exception e) {
                }

                Constant.VideoPath = "/sdcard/GalroFen/filter.mp4";
                // Applies the vintage curves preset to the RGB channels. Its arguments are
                // otherwise the same as every other case.
                String[] effectcmd26 = new String[]{"-y", "-i", VideoFilterPath, "-strict", "experimental", "-vf", "curves=vintage", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", "-movflags", "+faststart", "-c:a", "copy", "-shortest", Constant.VideoPath};

                executeCommand(effectcmd26);
                break;
        }
    }

    /**
     * Gets the wrapper instance and asks it to load its binary. Every load callback is empty, so
     * the screen neither waits for nor reports the result, and a later tap goes straight to
     * execute. A device the wrapper does not support is silently ignored in the catch.
     */
    void initFFMPEG() {
        // The instance is kept in the field that executeCommand calls execute on.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // The handler's four overrides are all empty, so the load result changes no state on
            // this screen.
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
            // FFmpeg is not supported by this device; ignored
        }
    }

    /**
     * Runs one FFmpeg argument array and drives the loader overlay around it. A new Timer is made
     * for each call and cancelled in onFailure, in onFinish, or in the catch when execute refuses
     * a second command, so no tick outlives its command. The output path is whatever the calling
     * case put in Constant.VideoPath, which is also the last element of the array.
     */
    void executeCommand(String[] ffmpegCommand) {
        // Restarts the seconds counter for the new command before its Timer is scheduled.
        count = 0;
        // Declared final so the anonymous handler below can capture it. Each command gets its own
        // instance because a cancelled Timer cannot be scheduled again.
        final Timer timer = new Timer();
        try {
            // If a command is already running, execute throws FFmpegCommandAlreadyRunningException
            // and this command is dropped without callbacks; the catch cancels its Timer. The
            // tile highlight and Constant.VideoPath set by the caller stay as they are.
            ffmpeg.execute(ffmpegCommand, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    // The text is reset before the overlay becomes visible, so the last value from
                    // the previous command is not shown.
                    tv_progress_count.setText("0%");
                    // Shows the overlay for the length of the command. It is hidden again in
                    // onFailure or onFinish.
                    layout_loader.setVisibility(View.VISIBLE);
                    try {
                        // Ticks every 1000 ms after a first delay of 1000 ms. Each tick posts the
                        // increment to the UI thread, so count is changed only there. The
                        // surrounding try swallows scheduling errors, such as the
                        // IllegalStateException a Timer throws once it has been cancelled.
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
                    // Expected output length in seconds: the number of images times the seconds
                    // per image. For example, 10 images with a "time" of "3" give 30.
                    int totalDuration;
                    try {
                        totalDuration = Constant.listOfBitmap.size() * Integer.parseInt(selectTime);
                    } catch (Exception e1) {
                        // Used when selectTime does not parse, for example when it is null. With
                        // 10 images this gives 20 seconds.
                        totalDuration = Constant.listOfBitmap.size() * 2;
                    }

                    // Read the current "time=hh:mm:ss.xx" position from FFmpeg's output
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    // findWithinHorizon with horizon 0 searches the whole message and returns null
                    // when it contains no time= field. That case is skipped by the check below.
                    Scanner sc = new Scanner(message);
                    String match = sc.findWithinHorizon(timePattern, 0);
                    if (match != null) {
                        // A match such as "00:01:05.20" splits into "00", "01" and "05.20".
                        String matchSplit[] = match.split(":");
                        // A total of 0, for example from an empty Constant.listOfBitmap, skips the
                        // update instead of dividing by zero.
                        if (totalDuration != 0) {
                            try {
                                // Elapsed output seconds over the expected total, as a percentage.
                                // With 10 images at 3 seconds each, totalDuration is 30.
                                // "time=00:00:12.50" splits into 0, 0 and 12.5, giving 12.5 / 30 *
                                // 100 = 41.67, which shows as 42%. Hours and minutes go through
                                // parseInt, so they must be whole numbers. Seconds go through
                                // parseFloat because they carry a fraction. A match with fewer
                                // than three fields throws an index error. Any of these exceptions
                                // is swallowed and only this update is skipped.
                                float showProgress = ((((Integer.parseInt(matchSplit[0]) * 60 * 60) + (Integer.parseInt(matchSplit[1]) * 60) + Float.parseFloat(matchSplit[2]))) / totalDuration) * 100;

                                // Values that round to 100 or more are not shown, so the label
                                // stays below 100% until onFinish hides the overlay. An output
                                // longer than expected, such as 33 seconds against 30, leaves the
                                // last value that was shown.
                                if (Math.round(showProgress) < 100)
                                    tv_progress_count.setText(Math.round(showProgress) + "%");
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Stops the seconds timer and hides the loader. The preview stays paused on
                    // the source video, which Save then publishes, and the tapped tile stays
                    // highlighted.
                    Constant.VideoPath = VideoFilterPath;
                    timer.cancel();
                    layout_loader.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String message) {
                    // Constant.VideoPath holds the output path that the tapping case set. The
                    // preview switches to it only if the path contains "mp4".
                    if (Constant.VideoPath.contains("mp4")) {
                        // Makes sure the view is shown, then loads and starts the filtered output
                        // with a new controller. The overlay is hidden in onFinish, not here.
                        my_videoview.setVisibility(View.VISIBLE);
                        my_videoview.setVideoPath(Constant.VideoPath);
                        my_videoview.setMediaController(new MediaController(FilterScreen.this));
                        my_videoview.requestFocus();
                        my_videoview.start();
                    }
                }

                @Override
                public void onFinish() {
                    // Cancelling a Timer that onFailure already cancelled has no effect, so this
                    // cancel is harmless on either path.
                    timer.cancel();
                    // Hides the overlay whether the command succeeded or failed.
                    layout_loader.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another FFmpeg command is already running; ignored
            timer.cancel();
        }
    }
}
