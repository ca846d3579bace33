/*
 * Lets the user place text stickers over either the edited photo or the final video, style the
 * selected sticker, and save the result. onCreate calls init, which finds the views, sizes a
 * square preview to the screen width, picks photo or video mode from the intent extras, and builds
 * the colour and font grids. The add-text dialog, sticker clicks, the alpha seek bar and both
 * adapters all share one field, stickerChanges: the dialog or a click sets it, and the styling
 * controls change it and push it back through stickerView.replace. Saving in photo mode draws
 * layout_center into PhotoEditingScreen.photoEditBitmap. Saving in video mode writes the sticker
 * layer as a PNG and flags MainScreen.isTextAdd before finishing.
 */
package com.galrofen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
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


/**
 * The activity is its own click listener, so one onClick switch on the view id serves the close,
 * save, add-text, arrow and three bottom-tab buttons.
 */
public class TextScreen extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout iv_close, iv_save, layout_center;
    ImageView iv_add_text,iv_up_errow;
    VideoView my_videoview;
    ImageView my_imageview;

    /**
     * Created in init, stopped in onPause with any exception swallowed, and released in onDestroy;
     * the video itself plays through my_videoview.
     */
    MediaPlayer mediaPlayer;
    /**
     * Screen width in pixels, read once in init. It gives both sides of the square preview and
     * sticker area, and it is passed to Utils.loadBitmapFromView when saving in video mode.
     */
    int width = 0;

    //bottom menu
    RelativeLayout iv_text_style, iv_text_align, iv_text_color;
    /**
     * layout_setting is the bottom styling menu; it is always shown or hidden as the opposite of
     * iv_add_text, each with a slide animation.
     */
    LinearLayout layout_text_setting, layout_text_font, layout_text_color,layout_setting;

    SeekBar seekbar_alpha;
    RecyclerView recycler_color,recycler_font;
    /**
     * Hex colour strings filled in init, one swatch per entry; each is parsed with
     * Color.parseColor both for display and when applied.
     */
    ArrayList<String> colorList=new ArrayList<>();
    ArrayList<String> fontList=new ArrayList<>();

    private StickerView stickerView;
    /**
     * The sticker that the alpha, colour and font controls act on. It is set either to the sticker
     * just added by the dialog or to the last TextSticker the user clicked.
     */
    TextSticker stickerChanges;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The action bar is hidden before the content view is set, and init runs only after
        // setContentView so that every findViewById call finds an inflated view.
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_add_text_screen);
        init();
    }

    /**
     * Wires every view and listener once; the order matters because the mode branch below needs
     * width, and the listeners need stickerView and the menu views already found.
     */
    private void init() {
        mediaPlayer = new MediaPlayer();
        iv_close = findViewById(R.id.iv_close);
        iv_save = findViewById(R.id.iv_save);
        my_videoview = findViewById(R.id.my_videoview);
        my_imageview = findViewById(R.id.my_imageview);
        iv_add_text = findViewById(R.id.iv_add_text);
        stickerView = findViewById(R.id.sticker_view);
        layout_setting = findViewById(R.id.layout_setting);

        iv_up_errow=findViewById(R.id.iv_up_errow);

        //bottom menu
        iv_text_style = findViewById(R.id.iv_text_style);
        iv_text_align = findViewById(R.id.iv_text_align);
        iv_text_color = findViewById(R.id.iv_text_color);
        layout_text_setting = findViewById(R.id.layout_text_setting);
        layout_text_font = findViewById(R.id.layout_text_font);
        seekbar_alpha=findViewById(R.id.seekbar_alpha);
        recycler_color=findViewById(R.id.recycler_color);
        layout_text_color=findViewById(R.id.layout_text_color);
        layout_center = findViewById(R.id.layout_center);
        recycler_font=findViewById(R.id.recycler_font);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // Any non-null extras bundle selects photo mode; its contents are never read, only its
        // presence is tested, here and again on save.
        extras = getIntent().getExtras();
        if (extras != null) {
            // photo mode: show the edited bitmap in a square area
            my_imageview.setVisibility(View.VISIBLE);
            my_videoview.setVisibility(View.GONE);
            // The bitmap comes from the static PhotoEditingScreen.photoEditBitmap, which the save
            // branch later overwrites with the rendered result.
            my_imageview.setImageBitmap(PhotoEditingScreen.photoEditBitmap);
            // The image, sticker view and layout_center all get the same width-by-width size, for
            // example 1080×1080 on a 1080-pixel-wide screen. This keeps sticker positions aligned
            // with the picture, and it fixes the size of the bitmap that save draws from
            // layout_center.
            ViewGroup.LayoutParams layoutParams = my_imageview.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            my_imageview.requestLayout();
            ViewGroup.LayoutParams stickerParams = stickerView.getLayoutParams();
            stickerParams.height = width;
            stickerParams.width = width;
            stickerView.requestLayout();
            ViewGroup.LayoutParams centerParams = layout_center.getLayoutParams();
            centerParams.height = width;
            centerParams.width = width;
            layout_center.requestLayout();
        } else {
            my_videoview.setVisibility(View.VISIBLE);
            my_imageview.setVisibility(View.GONE);
            // Video mode plays the file at Constant.FinalVideoPath at once, with a MediaController
            // for play and seek controls.
            my_videoview.setVideoPath(Constant.FinalVideoPath);
            my_videoview.setMediaController(new MediaController(this));
            my_videoview.requestFocus();
            my_videoview.start();

            // Only the video and sticker views are squared here, because saving in video mode
            // renders just stickerView rather than layout_center.
            ViewGroup.LayoutParams layoutParams = my_videoview.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            my_videoview.requestLayout();
            ViewGroup.LayoutParams stickerParams = stickerView.getLayoutParams();
            stickerParams.height = width;
            stickerParams.width = width;
            stickerView.requestLayout();

        }

        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        iv_add_text.setOnClickListener(this);
        iv_up_errow.setOnClickListener(this);

        //bottom menu
        iv_text_style.setOnClickListener(this);
        iv_text_align.setOnClickListener(this);
        iv_text_color.setOnClickListener(this);


        // Three corner handles are set on every sticker: delete at top left, scale at bottom right
        // and horizontal flip at top right, each tied to its library event.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        // A transparent background lets the photo or video show through the sticker layer.
        // Stickers start unlocked so they can be dragged; pressing save flips this lock.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        //On Sticker Click Listener
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                                                      @Override
                                                      public void onStickerAdded(@NonNull Sticker sticker) {

                                                      }

                                                      @Override
                                                      public void onStickerClicked(@NonNull Sticker sticker) {
                                                          // Only TextSticker clicks change the selection,
                                                          // since the styling calls below use TextSticker
                                                          // methods. The menu is slid in only when it is
                                                          // hidden, so clicking while it is open just
                                                          // retargets the controls.
                                                          if (sticker instanceof TextSticker) {
                                                              stickerChanges = (TextSticker) sticker;

                                                              if (!layout_setting.isShown())
                                                              {
                                                                  Animation animation =
                                                                          AnimationUtils.loadAnimation(TextScreen.this,
                                                                                  R.anim.bottom_down);
                                                                  iv_add_text.startAnimation(animation);
                                                                  iv_add_text.setVisibility(View.GONE);

                                                                  animation =
                                                                          AnimationUtils.loadAnimation(TextScreen.this, R.anim.bottom_up);
                                                                  layout_setting.startAnimation(animation);
                                                                  layout_setting.setVisibility(View.VISIBLE);
                                                              }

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
                                                  }

        );

        // seek bar set
        seekbar_alpha.setProgress(255);

        seekbar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change becomes the sticker's alpha. replace swaps the changed
                // sticker back into the view, and invalidate forces a redraw so the fade shows
                // while dragging.
                stickerChanges.setAlpha(progress);
                stickerView.replace(stickerChanges);
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //color list add
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 7);
        recycler_color.setLayoutManager(layoutManager);
        recycler_color.setItemAnimator(new DefaultItemAnimator());
        recycler_color.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        //color list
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
        // The adapter receives the same list object, so the swatches appear in the order the
        // colours were added.
        ColorAdapter colorAdapter = new ColorAdapter(TextScreen.this,colorList );
        recycler_color.setAdapter(colorAdapter);


        //font Style List
        fontList.clear();
        fontList.add("font/1.ttf");
        fontList.add("font/2.ttf");
        fontList.add("font/3.ttf");
        fontList.add("font/4.ttf");
        fontList.add("font/5.ttf");
        fontList.add("font/6.ttf");
        fontList.add("font/7.ttf");
        fontList.add("font/8.ttf");
        fontList.add("font/9.ttf");
        fontList.add("font/10.ttf");
        fontList.add("font/11.ttf");
        fontList.add("font/12.ttf");

        // Four columns lay the 12 fonts out as three full rows.
        RecyclerView.LayoutManager fontLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        recycler_font.setLayoutManager(fontLayoutManager);
        recycler_font.setItemAnimator(new DefaultItemAnimator());
        recycler_font.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        TextFontAdapter textFontAdapter = new TextFontAdapter(TextScreen.this, fontList);
        recycler_font.setAdapter(textFontAdapter);

    }


    /**
     * Assigned in init and read again in onClick to pick the save path, so both places use the
     * same photo-or-video decision.
     */
    Bundle extras = null;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_save:

                // Saving first hides the menu and restores the add button, so the menu is not part
                // of what gets drawn.
                layout_setting.setVisibility(View.GONE);
                iv_add_text.setVisibility(View.VISIBLE);

                // This toggles the lock rather than setting it; after init's setLocked(false), the
                // first save locks the stickers before they are rendered.
                stickerView.setLocked(!stickerView.isLocked());

                if (extras != null) {
                    PhotoEditingScreen.isTextEdit = true;
                    // The bitmap takes layout_center's current on-screen size, which init set to
                    // width by width, with 8 bits per ARGB channel. isTextEdit tells the photo
                    // screen that a new result is waiting.
                    PhotoEditingScreen.photoEditBitmap = Bitmap.createBitmap(layout_center.getWidth(),
                            layout_center.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(PhotoEditingScreen.photoEditBitmap);

                    // The view is re-laid out at its current bounds and then drawn onto the
                    // canvas. This captures the photo and the stickers above it into
                    // photoEditBitmap before the activity finishes.
                    layout_center.layout(layout_center.getLeft(), layout_center.getTop(),
                            layout_center.getRight(), layout_center.getBottom());
                    layout_center.draw(canvas);
                    finish();
                }
                else {
                    // Video mode saves only the sticker layer as AddText.png and raises
                    // MainScreen.isTextAdd. finish is posted 1000 ms later on a Handler instead of
                    // being called at once.
                    Utils.SaveImagePNG(Utils.loadBitmapFromView(stickerView, width), "AddText.png", "/sdcard/GalroFen");
                    MainScreen.isTextAdd = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }

                break;
            case R.id.iv_add_text:
                // The dialog has no title and cannot be cancelled by back or an outside tap, so
                // only the two buttons close it. Both buttons hide the soft keyboard first.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(false);
                final EditText edt_text = dialog.findViewById(R.id.edt_text);
                Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
                Button btn_ok = dialog.findViewById(R.id.btn_ok);
                dialog.show();
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_text.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an exactly empty string is rejected, with a toast, and the dialog
                        // stays open; text of spaces alone passes.
                        if (!edt_text.getText().toString().equals("")) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edt_text.getWindowToken(), 0);

                            // The new sticker becomes stickerChanges before it is added, so the
                            // styling controls act on it at once. It starts white and centred, and
                            // resizeText runs before addSticker so it enters the view at its
                            // fitted size.
                            TextSticker sticker = new TextSticker(TextScreen.this);
                            stickerChanges = sticker;
                            sticker.setText(edt_text.getText().toString());
                            sticker.setTextColor(Color.WHITE);
                            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            sticker.resizeText();
                            stickerView.addSticker(sticker);

                            dialog.dismiss();

                            // This is the same add-button-out, menu-in swap as in
                            // onStickerClicked, but here it runs unconditionally.
                            Animation animation =
                                    AnimationUtils.loadAnimation(TextScreen.this, R.anim.bottom_down);
                            iv_add_text.startAnimation(animation);
                            iv_add_text.setVisibility(View.GONE);

                            animation =
                                    AnimationUtils.loadAnimation(TextScreen.this, R.anim.bottom_up);
                            layout_setting.startAnimation(animation);
                            layout_setting.setVisibility(View.VISIBLE);

                        } else {
                            Toast.makeText(TextScreen.this, getResources().getString(R.string.tv_pl_text), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                break;

            // The three tabs work as a group: each shows exactly one of the three panels and gives
            // its own tab the "#191919" background, while the other two tabs get "#696969".
            case R.id.iv_text_align:
                layout_text_setting.setVisibility(View.VISIBLE);
                layout_text_font.setVisibility(View.GONE);
                layout_text_color.setVisibility(View.GONE);

                iv_text_align.setBackgroundColor(Color.parseColor("#191919"));
                iv_text_color.setBackgroundColor(Color.parseColor("#696969"));
                iv_text_style.setBackgroundColor(Color.parseColor("#696969"));

                break;
            case R.id.iv_text_style:
                layout_text_setting.setVisibility(View.GONE);
                layout_text_font.setVisibility(View.VISIBLE);
                layout_text_color.setVisibility(View.GONE);

                iv_text_style.setBackgroundColor(Color.parseColor("#191919"));
                iv_text_color.setBackgroundColor(Color.parseColor("#696969"));
                iv_text_align.setBackgroundColor(Color.parseColor("#696969"));
                break;
            case R.id.iv_text_color:
                layout_text_setting.setVisibility(View.GONE);
                layout_text_font.setVisibility(View.GONE);
                layout_text_color.setVisibility(View.VISIBLE);

                iv_text_color.setBackgroundColor(Color.parseColor("#191919"));
                iv_text_align.setBackgroundColor(Color.parseColor("#696969"));
                iv_text_style.setBackgroundColor(Color.parseColor("#696969"));
                break;

            // The arrow reverses the open animation: the menu slides down and hides, and the
            // add-text button slides back up.
            case R.id.iv_up_errow:

                Animation animation =
                        AnimationUtils.loadAnimation(TextScreen.this, R.anim.bottom_down);
                layout_setting.startAnimation(animation);
                layout_setting.setVisibility(View.GONE);

                animation =
                        AnimationUtils.loadAnimation(TextScreen.this, R.anim.bottom_up);
                iv_add_text.startAnimation(animation);
                iv_add_text.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions from stop are caught and ignored, so pausing never fails here.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }


    /**
     * Inner class, so its click handler can reach the activity's stickerChanges and stickerView
     * directly.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

        private Context mContext;
        private ArrayList<String> mColorList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView  layout_color;

            public MyViewHolder(View view) {
                super(view);
                layout_color = view.findViewById(R.id.layout_color);
            }}

        public ColorAdapter(Context context,ArrayList<String> colorList) {
            mContext = context;
            mColorList=colorList;

        }
        /**
         * Item ids are simply list positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_color, parent, false);
            return new ColorAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ColorAdapter.MyViewHolder holder, final int position) {

            // The bound colour string is captured in the click listener, so a tap applies the same
            // colour the swatch shows, replaces the sticker and redraws.
            final String color=mColorList.get(position);
            holder.layout_color.setBackgroundColor(Color.parseColor(color));

            holder.layout_color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerChanges.setTextColor(Color.parseColor(color));
                    stickerView.replace(stickerChanges);
                    stickerView.invalidate();

                }
            });
        }
        @Override
        public int getItemCount() {
            return mColorList.size();
        }
    }

    /**
     * selectArray records the highlighted font row. It starts empty, so no row is highlighted, and
     * after any click it holds exactly one position.
     */
    public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.MyViewHolder> {

        private Context mContext;
        private ArrayList<String> mFontList;
        ArrayList<Integer> selectArray;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_font;
            RelativeLayout layout_font;

            public MyViewHolder(View view) {
                super(view);
                tv_font = view.findViewById(R.id.tv_font);
                layout_font=view.findViewById(R.id.layout_font);
            }
        }

        public TextFontAdapter(Context context, ArrayList<String> fontList) {
            mContext = context;
            mFontList = fontList;
            selectArray=new ArrayList<Integer>();

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text_font, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final String ttfFile = mFontList.get(position);
            // The typeface is loaded from assets on every bind, so each row previews its own font
            // in bold.
            Typeface typeface= Typeface.createFromAsset(getAssets(),ttfFile);
            holder.tv_font.setTypeface(typeface, Typeface.BOLD);

            // A row whose position is in selectArray gets the selected drawable; every other row
            // is reset to black, which clears any highlight left from an earlier bind of a
            // recycled view.
            if (selectArray.contains(position)) {
                holder.layout_font.setBackground(getResources().getDrawable(R.drawable.selected));

            } else {
                holder.layout_font.setBackgroundColor(Color.BLACK);
            }

            holder.layout_font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clearing before adding keeps the selection to a single font.
                    selectArray.clear();
                    selectArray.add(position);

                    Typeface tf = Typeface.createFromAsset(getAssets(), ttfFile);
                    // Any exception from applying the typeface is swallowed, so the highlight
                    // update below runs either way.
                    try {
                        stickerChanges.setTypeface(tf);
                        stickerView.replace(stickerChanges);
                        stickerView.invalidate();
                    }catch (Exception e){}

                    // notifyDataSetChanged rebinds every row, so the previously selected row goes
                    // back to black while this one shows the selected background.
                    if (selectArray.contains(position)) {
                        holder.layout_font.setBackground(getResources().getDrawable(R.drawable.selected));
                    } else {
                        holder.layout_font.setBackgroundColor(Color.BLACK);
                    }
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return mFontList.size();
        }
    }
}
