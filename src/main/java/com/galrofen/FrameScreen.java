/*
 * Plays the video at Constant.FinalVideoPath and lets the user pick one of seven frame drawables,
 * shown as a square overlay over the square video. Each frame button records the chosen drawable
 * id in selectFrameId, shows that drawable on the overlay, and marks only that button as selected.
 * Saving decodes the chosen drawable, scales it to the screen width, and writes it as a PNG. After
 * a successful write it publishes the path in framePath, sets MainScreen.isFrameAdd, and closes
 * the screen.
 */
package com.galrofen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import util.Constant;

public class FrameScreen extends AppCompatActivity implements View.OnClickListener{

    /**
     * iv_close and iv_save end the screen; iv_frame_1 to iv_frame_7 are the seven frame choices.
     * Their backgrounds show which one is selected.
     */
    RelativeLayout iv_close,iv_save,iv_frame_1,iv_frame_2,iv_frame_3,iv_frame_4,iv_frame_5,iv_frame_6,iv_frame_7;
    VideoView my_videoview;
    ImageView iv_frame;

    /**
     * Static, so once a save succeeds the path stays set for later instances in the same process;
     * until then it is the empty string.
     */
    public static String framePath="";

    int width=0;
    /**
     * Drawable resource id of the chosen frame. 0 means nothing is chosen yet, because Android
     * resource ids are never 0.
     */
    int selectFrameId=0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_add_frame_screen);
        init();
    }

    /**
     * Called once from onCreate after setContentView, so every findViewById here resolves against
     * the frame-screen layout.
     */
    void init()
    {
        iv_close=findViewById(R.id.iv_close);
        iv_save=findViewById(R.id.iv_save);
        my_videoview=findViewById(R.id.my_videoview);

        iv_frame=findViewById(R.id.iv_frame);
        iv_frame_1=findViewById(R.id.iv_frame_1);
        iv_frame_2=findViewById(R.id.iv_frame_2);
        iv_frame_3=findViewById(R.id.iv_frame_3);
        iv_frame_4=findViewById(R.id.iv_frame_4);
        iv_frame_5=findViewById(R.id.iv_frame_5);
        iv_frame_6=findViewById(R.id.iv_frame_6);
        iv_frame_7=findViewById(R.id.iv_frame_7);

        // The video starts playing as soon as the screen opens; the MediaController supplies
        // on-screen playback controls.
        my_videoview.setVisibility(View.VISIBLE);
        my_videoview.setVideoPath(Constant.FinalVideoPath);
        my_videoview.setMediaController(new MediaController(this));
        my_videoview.requestFocus();
        my_videoview.start();

        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_frame_1.setOnClickListener(this);
        iv_frame_2.setOnClickListener(this);
        iv_frame_3.setOnClickListener(this);
        iv_frame_4.setOnClickListener(this);
        iv_frame_5.setOnClickListener(this);
        iv_frame_6.setOnClickListener(this);
        iv_frame_7.setOnClickListener(this);

        // The video and the overlay both become width by width, so the overlay covers the video
        // exactly. The saved frame bitmap is later scaled to the same size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        ViewGroup.LayoutParams params_video_view = my_videoview.getLayoutParams();
        params_video_view.height = width;
        params_video_view.width = width;
        my_videoview.requestLayout();

        ViewGroup.LayoutParams params_frame = iv_frame.getLayoutParams();
        params_frame.height = width;
        params_frame.width = width;
        iv_frame.requestLayout();
    }

    /**
     * A frame tap only changes the selection and the overlay; nothing is written until the save
     * bar is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_close:

                finish();
                break;

            case R.id.iv_save:

                // Saving with no frame chosen shows a hint and keeps the screen open, so the user
                // can pick one first.
                if(selectFrameId==0)
                {
                    Toast.makeText(this, getResources().getString(R.string.tv_select_Frame), Toast.LENGTH_LONG).show();
                }else
                {

                    // The drawable is decoded at its resource size and then scaled to the screen
                    // width on both sides. Because filtering is off, scaling uses
                    // nearest-neighbour sampling.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), selectFrameId);
                    bm=Bitmap.createScaledBitmap(bm,width,width, false);

                    // This fixed location is overwritten on every save. The GalroFen
                    // directory must already exist, or FileOutputStream throws
                    // FileNotFoundException.
                    File file = new File("/sdcard/GalroFen/frame.png");

                    // Exceptions are only printed. framePath and isFrameAdd are set only once
                    // the PNG is written; the screen closes either way.
                    try {
                        // For PNG the quality argument of 100 is ignored, since the format is
                        // lossless.
                        FileOutputStream outStream = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();

                        // These two assignments are reached only if every write step above
                        // finished without throwing, so the flag is never set for an unwritten
                        // file.
                        framePath="/sdcard/GalroFen/frame.png";
                        MainScreen.isFrameAdd=true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The screen closes after the save attempt whether or not the write succeeded.
                    finish();
                }
                break;

            // Each of the seven frame cases has this shape. It stores the drawable id, shows the
            // overlay with that drawable, gives the tapped button the filter_selected background
            // and resets the other six. Adding an eighth frame means updating this reset in every
            // case.
            case R.id.iv_frame_1:

                selectFrameId=R.drawable.frame1;
                iv_frame.setVisibility(View.VISIBLE);
                iv_frame.setBackground(getResources().getDrawable(R.drawable.frame1));

                iv_frame_1.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                iv_frame_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_7.setBackground(getResources().getDrawable(R.drawable.unselected));

                break;

            // The overlay is turned visible here as well, so any frame choice shows the overlay
            // even if no frame was chosen before.
            case R.id.iv_frame_2:

                selectFrameId=R.drawable.frame2;
                iv_frame.setVisibility(View.VISIBLE);
                iv_frame.setBackground(getResources().getDrawable(R.drawable.frame2));

                iv_frame_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_2.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                iv_frame_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_7.setBackground(getResources().getDrawable(R.drawable.unselected));

                break;

            // Choosing another frame simply overwrites selectFrameId; only the most recent choice
            // is saved.
            case R.id.iv_frame_3:

                selectFrameId=R.drawable.frame3;
                iv_frame.setVisibility(View.VISIBLE);
                iv_frame.setBackground(getResources().getDrawable(R.drawable.frame3));

                iv_frame_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_3.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                iv_frame_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_7.setBackground(getResources().getDrawable(R.drawable.unselected));

                break;

            // The overlay drawable is set as the view's background, not its image, so it stretches
            // to the width-by-width bounds set in init.
            case R.id.iv_frame_4:

                selectFrameId=R.drawable.frame4;
                iv_frame.setVisibility(View.VISIBLE);
                iv_frame.setBackground(getResources().getDrawable(R.drawable.frame4));

                iv_frame_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_4.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                iv_frame_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_7.setBackground(getResources().getDrawable(R.drawable.unselected));

                break;

            // The highlight always tracks the last tapped frame, matching selectFrameId.
            case R.id.iv_frame_5:

                selectFrameId=R.drawable.frame5;
                iv_frame.setVisibility(View.VISIBLE);
                iv_frame.setBackground(getResources().getDrawable(R.drawable.frame5));

                iv_frame_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_5.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                iv_frame_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_7.setBackground(getResources().getDrawable(R.drawable.unselected));

                break;

            // The sixth frame case follows the same shape; only iv_frame_6 gets filter_selected.
            case R.id.iv_frame_6:

                selectFrameId=R.drawable.frame6;
                iv_frame.setVisibility(View.VISIBLE);
                iv_frame.setBackground(getResources().getDrawable(R.drawable.frame6));

                iv_frame_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_6.setBackground(getResources().getDrawable(R.drawable.filter_selected));
                iv_frame_7.setBackground(getResources().getDrawable(R.drawable.unselected));

                break;

            // The last frame case; it resets iv_frame_1 to iv_frame_6 to unselected.
            case R.id.iv_frame_7:

                selectFrameId=R.drawable.frame7;
                iv_frame.setVisibility(View.VISIBLE);
                iv_frame.setBackground(getResources().getDrawable(R.drawable.frame7));

                iv_frame_1.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_2.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_3.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_4.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_5.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_6.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_frame_7.setBackground(getResources().getDrawable(R.drawable.filter_selected));

                break;

            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
