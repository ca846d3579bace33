/*
 * Plays the video at Constant.FinalVideoPath under a square StickerView overlay, lets the user tap
 * drawables in a five-column grid to add them as stickers, and on save renders the overlay into a
 * PNG. init sizes the video and the overlay to the screen width, so both fill the same square, and
 * loadBitmapFromView reuses that width for the captured bitmap. The inner adapter shares the
 * activity's stickerView: tapping a grid cell adds a centered DrawableSticker and marks that cell
 * as the single selection. Saving sets a static flag on MainScreen and closes the screen one
 * second later.
 */
package com.galrofen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.ArrayList;
import java.util.Arrays;

import util.Constant;
import util.ItemOffsetDecoration;
import util.Utils;

public class StickerScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Overlay that holds the placed stickers; it is also the only view drawn into the saved image.
     */
    private StickerView stickerView;

    RelativeLayout iv_close, iv_save;
    View view;
    VideoView my_videoview;

    RecyclerView recycler_stickers;
    /**
     * Screen width in pixels, set once in init and used as both sides of the video, the overlay
     * and the captured bitmap; it stays 0 until init runs, and Bitmap.createBitmap rejects a zero
     * size, so saving relies on init having run first.
     */
    int width = 0;
    /**
     * Drawable resource ids whose list order is the grid order; the adapter holds this same list
     * rather than a copy of it.
     */
    ArrayList<Integer> stickerList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_add_sticker_screen);

        init();

    }

    private void init() {


        view = this.getCurrentFocus();

        iv_close = findViewById(R.id.iv_close);
        iv_save = findViewById(R.id.iv_save);
        my_videoview = findViewById(R.id.my_videoview);
        stickerView = findViewById(R.id.sticker_view);
        recycler_stickers = findViewById(R.id.recycler_stickers);
        // Playback starts as soon as the screen opens, with a MediaController for user pause and
        // seek.
        my_videoview.setVideoPath(Constant.FinalVideoPath);
        my_videoview.setMediaController(new MediaController(this));
        my_videoview.requestFocus();
        my_videoview.start();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080 px wide screen, for example, both the video and the overlay become 1080 x
        // 1080, so stickers line up with the frame beneath them.
        width = dm.widthPixels;

        ViewGroup.LayoutParams params = my_videoview.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        params.height = width;
        params.width = width;
        // The layout params were changed in place, so requestLayout is needed for the new size to
        // be measured and applied.
        my_videoview.requestLayout();


        ViewGroup.LayoutParams stickerParams = stickerView.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        stickerParams.height = width;
        stickerParams.width = width;
        stickerView.requestLayout();



        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                                                             BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                                                           BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                                                           BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());



        // Three corner handles on the selected sticker: top-left deletes it, bottom-right scales
        // it and top-right flips it horizontally.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        // A transparent background lets the video show through and leaves transparent pixels
        // outside the stickers in the saved PNG.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Only text stickers react to a tap; after recoloring, replace swaps the sticker
                // in place and invalidate forces a redraw so the new color shows at once.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);

                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });


        // Init Recycler to show all stickers
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 5);
        recycler_stickers.setLayoutManager(mLayoutManager);
        recycler_stickers.setItemAnimator(new DefaultItemAnimator());

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recycler_stickers.addItemDecoration(itemDecoration);

        // Clearing first keeps the list at exactly 40 entries, 30 numbered ones then ten more,
        // even if init runs again.
        stickerList.clear();
        stickerList.add(R.drawable.stc1);
        stickerList.add(R.drawable.stc2);
        stickerList.add(R.drawable.stc3);
        stickerList.add(R.drawable.stc4);
        stickerList.add(R.drawable.stc5);
        stickerList.add(R.drawable.stc6);
        stickerList.add(R.drawable.stc7);
        stickerList.add(R.drawable.stc8);
        stickerList.add(R.drawable.stc9);
        stickerList.add(R.drawable.stc10);
        stickerList.add(R.drawable.stc11);
        stickerList.add(R.drawable.stc12);
        stickerList.add(R.drawable.stc13);
        stickerList.add(R.drawable.stc14);
        stickerList.add(R.drawable.stc15);
        stickerList.add(R.drawable.stc16);
        stickerList.add(R.drawable.stc17);
        stickerList.add(R.drawable.stc18);
        stickerList.add(R.drawable.stc19);
        stickerList.add(R.drawable.stc20);
        stickerList.add(R.drawable.stc21);
        stickerList.add(R.drawable.stc22);
        stickerList.add(R.drawable.stc23);
        stickerList.add(R.drawable.stc24);
        stickerList.add(R.drawable.stc25);
        stickerList.add(R.drawable.stc26);
        stickerList.add(R.drawable.stc27);
        stickerList.add(R.drawable.stc28);
        stickerList.add(R.drawable.stc29);
        stickerList.add(R.drawable.stc30);

        stickerList.add(R.drawable.stc0);
        stickerList.add(R.drawable.stc1_1);
        stickerList.add(R.drawable.stc1_2);
        stickerList.add(R.drawable.stc1_3);
        stickerList.add(R.drawable.stc1_4);
        stickerList.add(R.drawable.stc1_5);
        stickerList.add(R.drawable.stc1_6);
        stickerList.add(R.drawable.stc1_7);
        stickerList.add(R.drawable.stc1_8);
        stickerList.add(R.drawable.stc1_9);

        StickersAdapter stickersAdapter = new StickersAdapter(StickerScreen.this, stickerList);
        recycler_stickers.setAdapter(stickersAdapter);


    }

    @Override
    public void onClick(View view1) {
        switch (view1.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_save:
                // This toggles rather than sets the lock: init left it unlocked, so the first save
                // locks the overlay before it is captured.
                stickerView.setLocked(!stickerView.isLocked());

                Bitmap bmpWithBorder = loadBitmapFromView(stickerView);
                // The rendered overlay is written as a PNG by Utils.SaveImagePNG, using a fixed
                // file name and folder.
                Utils.SaveImagePNG(bmpWithBorder, "AddSticker.png", "/sdcard/GalroFen");

                // Static flag that tells MainScreen a sticker image was saved.
                MainScreen.isStickerAdd = true;

                // The one-second delay runs on the main thread before the activity closes; the
                // save call above has already returned by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        StickerScreen.this.finish();
                    }
                }, 1000);

                break;
        }
    }

    /**
     * Draws the given view into a new width x width ARGB_8888 bitmap. The layout call reapplies
     * the view's current bounds before drawing, and only the view's own content is drawn, not the
     * video behind it.
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap bm = Bitmap.createBitmap(width,
                width,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        return bm;

    }

    public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.MyViewHolder> {

        private Context mContext;
        private ArrayList<Integer> mImagesList;
        /**
         * Adapter positions marked as selected; each tap clears it before adding, so it holds at
         * most one position.
         */
        ArrayList<Integer> selectArray;

        public StickersAdapter(Context context, ArrayList<Integer> list) {
            this.mContext = context;
            this.mImagesList = list;
            selectArray = new ArrayList<>();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stickers, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // position is captured by the click listener below; notifyDataSetChanged rebinds every
            // row, so each captured position is refreshed after any tap.
            final Integer stickerId = mImagesList.get(position);
            holder.iv_stickes.setImageDrawable(mContext.getResources().getDrawable(stickerId));

            // The background is set in both branches because recycled holders keep the background
            // of whichever row they showed before.
            if (selectArray.contains(position)) {
                holder.layout_main.setBackground(getResources().getDrawable(R.drawable.selected));
            } else {
                holder.layout_main.setBackgroundColor(Color.BLACK);
            }

            holder.layout_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // Single selection: the earlier choice is dropped before the tapped position
                    // is stored.
                    selectArray.clear();
                    selectArray.add(position);
                    Drawable drawable = ContextCompat.getDrawable(mContext, stickerId);
                    // Every tap adds a new sticker at the center, so tapping the same cell twice
                    // places two copies.
                    stickerView.addSticker(new DrawableSticker(drawable), Sticker.Position.CENTER);

                    // The position was just added, so the selected background is applied at once;
                    // notifyDataSetChanged then rebinds all rows, which turns the previously
                    // selected cell back to black.
                    if (selectArray.contains(position)) {
                        holder.layout_main.setBackground(getResources().getDrawable(R.drawable.selected));
                    } else {
                        holder.layout_main.setBackgroundColor(Color.BLACK);
                    }
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {

            return mImagesList.size();
        }

        /**
         * Holds the sticker image and its clickable container, looked up once per inflated
         * row_stickers view.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_stickes;
            RelativeLayout layout_main;

            public MyViewHolder(View view1) {
                super(view1);
                iv_stickes = view1.findViewById(R.id.iv_stickes);
                layout_main = view1.findViewById(R.id.layout_main);

            }
        }
    }
}
