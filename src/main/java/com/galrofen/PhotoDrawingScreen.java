/*
 * Lets the user draw over the shared image held in PhotoEditingScreen.photoEditBitmap and writes
 * the result back to that same static field. init makes the image, the DrawingView above it and
 * their FrameLayout a square the width of the screen, fills a seven-column color grid, and wires
 * two seek bars that both set the brush size. Three tool buttons switch between the color, stroke
 * and eraser panels and toggle erase mode on the DrawingView. Save renders the whole frame, photo
 * plus strokes, into a new bitmap and finishes; close finishes without touching the shared bitmap.
 */
package com.galrofen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import imageEdit.DrawingView;

import java.util.ArrayList;

import util.ItemOffsetDecoration;

public class PhotoDrawingScreen extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_draw_img;
    RelativeLayout iv_close, iv_save, iv_text_color,iv_stroke_size,iv_erazer;
    FrameLayout draw_framlayout;
    DrawingView drawView;
    RecyclerView recycler_color;
    /**
     * Screen width in pixels, used for both sides of the square drawing area.
     */
    int width = 0;
    /**
     * Hex strings in #RRGGBB form, parsed by Color.parseColor when each swatch is bound.
     */
    ArrayList<String> colorList = new ArrayList<>();

    LinearLayout layout_draw_color,layout_storke_layout,layout_draw_erazer;
    SeekBar seekbar_stroke,seekbar_erazer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_photo_drawing);
        init();
    }


    private void init() {
        iv_draw_img = findViewById(R.id.iv_draw_img);
        draw_framlayout = findViewById(R.id.draw_framlayout);
        drawView = findViewById(R.id.drawing);
        iv_close = findViewById(R.id.iv_close);
        iv_save = findViewById(R.id.iv_save);
        recycler_color = findViewById(R.id.recycler_color);
        iv_text_color = findViewById(R.id.iv_text_color);
        iv_stroke_size = findViewById(R.id.iv_stroke_size);
        iv_erazer = findViewById(R.id.iv_erazer);
        layout_draw_color = findViewById(R.id.layout_draw_color);
        layout_storke_layout = findViewById(R.id.layout_storke_layout);
        seekbar_stroke = findViewById(R.id.seekbar_stroke);
        layout_draw_erazer = findViewById(R.id.layout_draw_erazer);
        seekbar_erazer = findViewById(R.id.seekbar_erazer);

        // Seven columns for the 33 colors added below give five rows, the last holding five
        // swatches (33 = 4 × 7 + 5).
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 7);
        recycler_color.setLayoutManager(layoutManager);
        recycler_color.setItemAnimator(new DefaultItemAnimator());
        recycler_color.addItemDecoration(new ItemOffsetDecoration(PhotoDrawingScreen.this, R.dimen.item_offset));
        colorList.add("#FFFFFF");
        colorList.add("#C0C0C0");
        colorList.add("#808080");
        colorList.add("#00cd00");
        colorList.add("#FF0000");
        colorList.add("#800000");
        colorList.add("#FFFF00");
        colorList.add("#808000");
        colorList.add("#00FF00");
        colorList.add("#008000");
        colorList.add("#00FFFF");
        colorList.add("#008080");
        colorList.add("#0000FF");
        colorList.add("#000080");
        colorList.add("#FF00FF");
        colorList.add("#800080");
        colorList.add("#FFA07A");
        colorList.add("#E9967A");
        colorList.add("#FA8072");
        colorList.add("#F08080");
        colorList.add("#ff5733");
        colorList.add("#ffc133");
        colorList.add("#fcff33");
        colorList.add("#83ff33");
        colorList.add("#33ff99");
        colorList.add("#33f3ff");
        colorList.add("#3396ff");
        colorList.add("#3633ff");
        colorList.add("#a533ff");
        colorList.add("#e033ff");
        colorList.add("#ff33d7");
        colorList.add("#ff338a");
        colorList.add("#ff333c");





        ColorAdapter adapter = new ColorAdapter(PhotoDrawingScreen.this, colorList);
        recycler_color.setAdapter(adapter);

        // Reads the static bitmap set by PhotoEditingScreen; this screen loads no image of its
        // own.
        iv_draw_img.setImageBitmap(PhotoEditingScreen.photoEditBitmap);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;


        // All three views get the same square size so the strokes line up with the photo; for
        // example, a 1080-pixel-wide screen gives 1080 × 1080 for each, and later a 1080 × 1080
        // saved bitmap.
        ViewGroup.LayoutParams paramsText = iv_draw_img.getLayoutParams();
        paramsText.height = width;
        paramsText.width = width;
        iv_draw_img.requestLayout();

        ViewGroup.LayoutParams paramsdraw = drawView.getLayoutParams();
        paramsdraw.height = width;
        paramsdraw.width = width;
        drawView.requestLayout();

        ViewGroup.LayoutParams paramsFrame = draw_framlayout.getLayoutParams();
        paramsFrame.height = width;
        paramsFrame.width = width;
        draw_framlayout.requestLayout();


        // Range is 0 to 100 with a start of 20, and each move passes the raw progress straight to
        // setBrushSize.
        seekbar_stroke.setMax(100);
        seekbar_stroke.setProgress(20);
        seekbar_stroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawView.setBrushSize(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Copying the final value into the eraser bar keeps both bars showing the size the
                // brush actually has, since both write to the one brush size.
                seekbar_erazer.setProgress(seekBar.getProgress());
            }
        });



        seekbar_erazer.setMax(100);
        seekbar_erazer.setProgress(20);
        seekbar_erazer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Eraser width and pen width are the same DrawingView setting, so this handler
                // matches the stroke bar's.
                drawView.setBrushSize(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Mirrors the stroke bar's sync in the other direction.
                seekbar_stroke.setProgress(seekBar.getProgress());
            }
        });

        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_text_color.setOnClickListener(this);
        iv_stroke_size.setOnClickListener(this);
        iv_erazer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_close:
                finish();
                break;

            case R.id.iv_save:
                // This flag in PhotoEditingScreen's static state is set together with the replaced
                // bitmap below.
                PhotoEditingScreen.isTextEdit = true;
                // The bitmap takes the frame's current size, which init set to a width-by-width
                // square; ARGB_8888 uses four bytes per pixel, so 1080 × 1080 needs about 4.7 MB.
                PhotoEditingScreen.photoEditBitmap = Bitmap.createBitmap(draw_framlayout.getWidth(),
                        draw_framlayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvasedit = new Canvas(PhotoEditingScreen.photoEditBitmap);
                // Re-lays the frame at its existing bounds before drawing, so draw renders the
                // photo and DrawingView children at their laid-out positions onto the canvas.
                draw_framlayout.layout(draw_framlayout.getLeft(),
                        draw_framlayout.getTop(), draw_framlayout.getRight(),
                        draw_framlayout.getBottom());
                draw_framlayout.draw(canvasedit);
                finish();

                break;

            // Each tool button shows only its own panel and marks itself with the darker #191919
            // background, while the other two go back to #696969.
            case R.id.iv_text_color:
                // The pen tools leave erase mode so the next strokes paint with the chosen color.
                drawView.setErase(false);
                layout_draw_color.setVisibility(View.VISIBLE);
                layout_storke_layout.setVisibility(View.GONE);
                layout_draw_erazer.setVisibility(View.GONE);


                iv_erazer.setBackgroundColor(Color.parseColor("#696969"));
                iv_stroke_size.setBackgroundColor(Color.parseColor("#696969"));
                iv_text_color.setBackgroundColor(Color.parseColor("#191919"));

                break;

            case R.id.iv_erazer:
                // Erase mode stays on until the color or stroke button is pressed.
                drawView.setErase(true);
                layout_draw_color.setVisibility(View.GONE);
                layout_storke_layout.setVisibility(View.GONE);
                layout_draw_erazer.setVisibility(View.VISIBLE);


                iv_erazer.setBackgroundColor(Color.parseColor("#191919"));
                iv_stroke_size.setBackgroundColor(Color.parseColor("#696969"));
                iv_text_color.setBackgroundColor(Color.parseColor("#696969"));

                break;

            case R.id.iv_stroke_size:
                drawView.setErase(false);
                layout_draw_color.setVisibility(View.GONE);
                layout_storke_layout.setVisibility(View.VISIBLE);
                layout_draw_erazer.setVisibility(View.GONE);


                iv_erazer.setBackgroundColor(Color.parseColor("#696969"));
                iv_stroke_size.setBackgroundColor(Color.parseColor("#191919"));
                iv_text_color.setBackgroundColor(Color.parseColor("#696969"));

                break;

        }
    }



    /**
     * Grid adapter that paints one swatch per hex string and, on tap, passes that string to the
     * DrawingView's setColor.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

        private Context mContext;
        private ArrayList<String> mColorList;

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because init never reorders or removes colors after
            // building the list.
            return position;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView layout_color;


            public MyViewHolder(View view) {
                super(view);
                layout_color = view.findViewById(R.id.layout_color);
            }
        }


        public ColorAdapter(Context mContext, ArrayList<String> mColorList) {
            this.mContext = mContext;
            this.mColorList = mColorList;
        }

        @Override
        public ColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_color, parent, false);

            return new ColorAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(ColorAdapter.MyViewHolder holder, final int position) {

            // The click listener captures this final local, so each swatch hands over the color it
            // was bound with.
            final String color = mColorList.get(position);

            holder.layout_color.setBackgroundColor(Color.parseColor(color));

            holder.layout_color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawView.setColor(color);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mColorList.size();
        }
    }

}
