/*
 * Shows one selected bitmap for editing and routes to the adjust, draw and text tools, each of
 * which opens its own screen. The bitmap under edit lives in the static photoEditBitmap, so the
 * tool screens and this one share it. Save writes it back to Constant.listOfBitmap at the index
 * read from the intent and sets PhotoGallery.isEdit; close leaves the list unchanged.
 */
package com.galrofen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.Constant;

/**
 * Edits one entry of Constant.listOfBitmap, named by its index in the "ipath" extra. The tools
 * replace photoEditBitmap and set isTextEdit when they save; save here puts the result back into
 * the list and has PhotoGallery rebuild its tiles.
 */
public class PhotoEditingScreen extends AppCompatActivity implements View.OnClickListener {

    public static Bitmap photoEditBitmap;
    public static boolean isTextEdit = false;

    RelativeLayout iv_close, iv_save;
    ImageView iv_edit_img;
    TextView tv_adjust, tv_draw, tv_text;
    int position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_photo_editing);
        init();
    }

    private void init() {
        iv_close = findViewById(R.id.iv_close);
        iv_save = findViewById(R.id.iv_save);
        iv_edit_img = findViewById(R.id.iv_edit_img);
        tv_adjust = findViewById(R.id.tv_adjust);
        tv_draw = findViewById(R.id.tv_draw);
        tv_text = findViewById(R.id.tv_text);

        // The extra must be a decimal index string into Constant.listOfBitmap; a missing or
        // non-numeric extra makes parseInt throw, and an index outside the list makes get throw.
        position = Integer.parseInt(getIntent().getStringExtra("ipath"));
        // Cleared here so a flag left over from an earlier editing session does not trigger a
        // refresh in onResume.
        isTextEdit = false;
        photoEditBitmap = Constant.listOfBitmap.get(position);
        iv_edit_img.setImageBitmap(photoEditBitmap);

        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        tv_adjust.setOnClickListener(this);
        tv_draw.setOnClickListener(this);
        tv_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_save:
                Constant.listOfBitmap.set(position, photoEditBitmap);
                PhotoGallery.isEdit = true;
                finish();
                break;
            case R.id.tv_adjust:
                startActivity(new Intent(this, AdjustBrightnessScreen.class));
                break;
            case R.id.tv_draw:
                startActivity(new Intent(this, PhotoDrawingScreen.class));
                break;
            case R.id.tv_text:
                // any extra puts TextScreen in photo mode
                Intent i_text = new Intent(this, TextScreen.class);
                i_text.putExtra("photo", true);
                startActivity(i_text);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when a tool screen closes; only when a tool has raised isTextEdit is
        // the flag lowered and the possibly replaced photoEditBitmap shown.
        if (isTextEdit) {
            isTextEdit = false;
            iv_edit_img.setImageBitmap(photoEditBitmap);
        }
    }
}
