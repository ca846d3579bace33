/*
 * Plays the finished video with standard media controls and offers two actions. Share sends the
 * file to another app through a content URI. Home closes the other screens through their static
 * finish methods and then closes this one.
 */
package com.galrofen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import util.Constant;

/**
 * Plays the exported video (Constant.FinalVideoPath) and shares it; home closes the editing
 * screens.
 */
public class ViewAndSharScreen extends AppCompatActivity implements View.OnClickListener {

    VideoView my_videoview;
    TextView tv_home, tv_share;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_view_and_share);
        init();
    }

    private void init() {
        my_videoview = findViewById(R.id.my_videoview);
        tv_home = findViewById(R.id.tv_home);
        tv_share = findViewById(R.id.tv_share);

        my_videoview.setVideoPath(Constant.FinalVideoPath);
        my_videoview.setMediaController(new MediaController(this));
        my_videoview.requestFocus();
        my_videoview.start();

        tv_home.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // The authority is the package name plus .fileprovider and must match a
                // FileProvider declared for the app; getUriForFile throws IllegalArgumentException
                // if the file lies outside that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Constant.FinalVideoPath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the chosen app open the content URI without holding a
                // storage permission of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share video"));
                break;
            case R.id.tv_home:
                // each screen may not have been opened in this run
                try {
                    MainScreen.finishMainScreen();
                } catch (Exception e) {
                }
                try {
                    PhotoGallery.finishPhotoScreen();
                } catch (Exception e) {
                }
                try {
                    VideoGallery.finishVideoGalleryScreen();
                } catch (Exception e) {
                }
                // Each finish call sits in its own try, so an exception from one still lets the
                // others and this finish run.
                finish();
                break;
            default:
                break;
        }
    }
}
