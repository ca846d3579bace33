/*
 * Lets the user adjust brightness, contrast and saturation of the bitmap held in
 * PhotoEditingScreen.photoEditBitmap, shown in a square preview as wide as the screen. Brightness
 * and contrast each set a color filter on the preview view. Saturation instead redraws the source
 * bitmap into a new bitmap. Tapping one of three tab bars shows only the matching slider panel.
 * Saving renders the preview view, with its filter and current bitmap, into a new bitmap, stores
 * it back into PhotoEditingScreen.photoEditBitmap, and closes the screen.
 */
package com.galrofen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class AdjustBrightnessScreen extends AppCompatActivity implements View.OnClickListener{

    /**
     * iv_close and iv_save end the screen; the other three are tab bars that switch which slider
     * panel is visible.
     */
    RelativeLayout iv_close,iv_save,iv_erazer,iv_contrast,iv_brightness;

    ImageView iv_adjust_img;
    FrameLayout adjust_framlayout;

    /**
     * Screen width in pixels, filled in init and used for both sides of the square frame and
     * preview.
     */
    int width=0;

    SeekBar seekbar_brightness,seekbar_contrast,seekbar_saturation;

    /**
     * Each panel holds the slider with the same suffix; after any tab click exactly one of the
     * three is visible.
     */
    LinearLayout layout_img_brightness,layout_img_contrast,layout_img_saturation;


    @Override
    protected void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_adjust_brightness);
        init();
    }

    private void init() {

        iv_close=findViewById(R.id.iv_close);
        iv_save=findViewById(R.id.iv_save);
        adjust_framlayout=findViewById(R.id.adjust_framlayout);
        iv_adjust_img=findViewById(R.id.iv_adjust_img);

        iv_brightness=findViewById(R.id.iv_brightness);
        iv_contrast=findViewById(R.id.iv_contrast);
        iv_erazer=findViewById(R.id.iv_erazer);

        layout_img_brightness=findViewById(R.id.layout_img_brightness);
        seekbar_brightness=findViewById(R.id.seekbar_brightness);

        layout_img_contrast=findViewById(R.id.layout_img_contrast);
        seekbar_contrast=findViewById(R.id.seekbar_contrast);

        layout_img_saturation=findViewById(R.id.layout_img_saturation);
        seekbar_saturation=findViewById(R.id.seekbar_saturation);

        // This bitmap is also the input that the saturation listener rereads on every move, so
        // saturation changes never compound on each other.
        iv_adjust_img.setImageBitmap(PhotoEditingScreen.photoEditBitmap);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // Setting both sides to the screen width makes the frame and preview square; requestLayout
        // is needed for the changed params to take effect.
        ViewGroup.LayoutParams params_frame = adjust_framlayout.getLayoutParams();
        params_frame.height = width;
        params_frame.width = width;
        adjust_framlayout.requestLayout();

        ViewGroup.LayoutParams params_image = iv_adjust_img.getLayoutParams();
        params_image.height = width;
        params_image.width = width;
        iv_adjust_img.requestLayout();


        // Max and starting progress are set before the listener is attached, so these values apply
        // no filter; the preview stays unchanged until a slider moves.
        seekbar_brightness.setMax(150);
        seekbar_brightness.setProgress(1);

        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setColorFilter replaces any filter set by the contrast slider, so brightness and
                // contrast do not stack; the last slider moved wins.
                iv_adjust_img.setColorFilter(brightIt(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress 0 to 10 maps to a contrast scale of 1 to 11 in setContrast; the starting 5
        // would give scale 6 once applied.
        seekbar_contrast.setMax(10);
        seekbar_contrast.setProgress(5);
        seekbar_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iv_adjust_img.setColorFilter(new ColorMatrixColorFilter(setContrast(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }
        });

        seekbar_saturation.setMax(512);
        seekbar_saturation.setProgress(256);
        seekbar_saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 to 512 maps to 0.0 to 2.0: 0 gives greyscale, 256 gives 1.0
                // (unchanged), 512 doubles saturation.
                float saturation=(float) progress/256;

                // A new full-size bitmap is built on every slider move; the view's color filter is
                // not cleared, so brightness or contrast still applies on top.
                iv_adjust_img.setImageBitmap(setSaturation(PhotoEditingScreen.photoEditBitmap,saturation));

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_save.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_brightness.setOnClickListener(this);
        iv_contrast.setOnClickListener(this);
        iv_erazer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_close:
                finish();
                break;

            case R.id.iv_save:

                PhotoEditingScreen.isTextEdit=true;

                // The new bitmap has the view's on-screen size, width by width after init.
                // Replacing the static reference does not change the preview, which still holds
                // the bitmap it was given.
                PhotoEditingScreen.photoEditBitmap= Bitmap.createBitmap(
                        iv_adjust_img.getWidth(),
                        iv_adjust_img.getHeight(),
                        Bitmap.Config.ARGB_8888
                );
                Canvas canvas = new Canvas(PhotoEditingScreen.photoEditBitmap);
                // Laying the view out at its current bounds and drawing it captures exactly what
                // is displayed, including the color filter, into the new bitmap.
                iv_adjust_img.layout(
                        iv_adjust_img.getLeft(),
                        iv_adjust_img.getTop(),
                        iv_adjust_img.getRight(),
                        iv_adjust_img.getBottom()
                );
                iv_adjust_img.draw(canvas);


                finish();
                break;

            // In each tab case, "#191919" marks the active tab and "#696969" the other two.
            case R.id.iv_brightness:

                layout_img_contrast.setVisibility(View.GONE);
                layout_img_brightness.setVisibility(View.VISIBLE);
                layout_img_saturation.setVisibility(View.GONE);

                iv_erazer.setBackgroundColor(Color.parseColor("#696969"));
                iv_contrast.setBackgroundColor(Color.parseColor("#696969"));
                iv_brightness.setBackgroundColor(Color.parseColor("#191919"));

                break;

            case R.id.iv_contrast:

                layout_img_brightness.setVisibility(View.GONE);
                layout_img_contrast.setVisibility(View.VISIBLE);
                layout_img_saturation.setVisibility(View.GONE);

                iv_erazer.setBackgroundColor(Color.parseColor("#696969"));
                iv_contrast.setBackgroundColor(Color.parseColor("#191919"));
                iv_brightness.setBackgroundColor(Color.parseColor("#696969"));

                break;

            // This tab shows the saturation panel.
            case R.id.iv_erazer:
                layout_img_brightness.setVisibility(View.GONE);
                layout_img_contrast.setVisibility(View.GONE);
                layout_img_saturation.setVisibility(View.VISIBLE);

                iv_erazer.setBackgroundColor(Color.parseColor("#191919"));
                iv_contrast.setBackgroundColor(Color.parseColor("#696969"));
                iv_brightness.setBackgroundColor(Color.parseColor("#696969"));

                break;

            default:
                break;

        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of src, drawn through a saturation matrix; src
     * itself is left unmodified.
     */
    private Bitmap setSaturation(Bitmap src, float settingSat) {

        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap bitmapResult =
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A value of 0 removes all colour, 1 leaves colours as they are, and values above 1
        // strengthen them.
        colorMatrix.setSaturation(settingSat);
        ColorMatrixColorFilter filter =
                new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvasResult.drawBitmap(src, 0, 0, paint);

        return bitmapResult;

    }

    // Scales each RGB channel around mid-grey (128) to change contrast
    public ColorMatrix setContrast(int value) {

        // Example: value 5 gives scale 6 and translate (-3 + 0.5) * 255 = -637.5. A channel of 100
        // becomes 600 - 637.5 = -37.5, which is clamped to 0. Value 0 gives scale 1 and translate
        // 0, which is the identity.
        float scale = value + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;
        float[] colorArr = new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0};
        return new ColorMatrix(colorArr);
    }

    /**
     * Adds brightnessValue to the R, G and B channels and leaves alpha alone. Results are clamped
     * to 255, so progress 150 turns a channel of 120 into 270, which becomes 255.
     */
    public static ColorMatrixColorFilter brightIt(int brightnessValue){

        ColorMatrix cmB = new ColorMatrix();
        cmB.set(new float[]{

                1, 0, 0, 0, brightnessValue,
                0, 1, 0, 0, brightnessValue,
                0, 0, 1, 0, brightnessValue,
                0, 0, 0, 1, 0});

        return new ColorMatrixColorFilter(cmB);

    }

}
