/*
 * Shows the shared list of picked bitmaps in Constant.listOfBitmap as a draggable grid. The user
 * can reorder, delete or edit pictures, or add solid-colour square frames. The grid children carry
 * tags that mirror their index in that list, so every change keeps the list, the tags and the
 * counter in step. Constant.listOfSelectedImages is moved or trimmed alongside when it is long
 * enough. Next writes each bitmap as a numbered JPEG on a background task and then restarts
 * MainScreen with its music and video fields reset.
 */
package com.galrofen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dragview.DraggableGridView;
import dragview.OnRearrangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import util.Constant;
import util.ItemOffsetDecoration;
import util.Utils;

public class PhotoGallery extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    RelativeLayout iv_back, layout_next;
    TextView tv_total_pic;
    DraggableGridView drag_view;
    Dialog dialog;
    TextView tv_Add_blank_screen;
    TextView tv_arrange;
    /**
     * Read in onResume: when true, the grid is rebuilt from the list and the flag is cleared, so
     * one request gives one rebuild.
     */
    public static boolean isEdit = false;
    /**
     * Set in init so the static finishPhotoScreen can close this screen from elsewhere; it holds
     * whichever instance ran init last.
     */
    public static Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls getSupportActionBar() without a check, so this assumes the activity's theme
        // supplies an action bar.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_photo_gallery);
        init();
    }

    private void init() {

        activity = this;
        iv_back = findViewById(R.id.iv_back);
        layout_next = findViewById(R.id.layout_next);
        tv_total_pic = findViewById(R.id.tv_total_pic);
        drag_view = findViewById(R.id.drag_view);
        tv_Add_blank_screen = findViewById(R.id.tv_Add_blank_screen);
        tv_arrange = findViewById(R.id.tv_arrange);

        blink(tv_arrange);
        // The counter shows the list size in parentheses, for example "(5)", and is refreshed
        // after every add or delete.
        tv_total_pic.setText("(" + Constant.listOfBitmap.size() + ")");

        for (int i = 0; i < Constant.listOfBitmap.size(); i++) {

            ImageView mImageView = new ImageView(this);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = Constant.listOfBitmap.get(i);

            mImageView.setBackground(new BitmapDrawable(getResources(), bitmap));
            mImageView.setImageResource(R.drawable.drag_image_frame);
            mImageView.setOnTouchListener(this);
            // The tag is the picture's index in Constant.listOfBitmap; onTouch reads it back to
            // pick which entry to edit or delete.
            mImageView.setTag(i);

            drag_view.addView(mImageView);
            drag_view.invalidate();
        }

        drag_view.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // The bitmap is taken out first, so newIndex is applied to the shortened list; for
                // old 1 and new 3 in a list of five, it lands at index 3 of the final list.
                Bitmap movedBitmap = Constant.listOfBitmap.remove(oldIndex);
                // The selection list makes the same move where it holds both places.
                if (Math.max(oldIndex, newIndex) < Constant.listOfSelectedImages.size()) {
                    Constant.listOfSelectedImages.add(newIndex, Constant.listOfSelectedImages.remove(oldIndex));
                }
                if (oldIndex < newIndex) {
                    Constant.listOfBitmap.add(newIndex, movedBitmap);
                    // For old 1 and new 3 this tags child 3 as 2 and child 2 as 1, then child 1 as
                    // 3: the children in between move one place toward the front.
                    for (int i = newIndex; i != oldIndex; i--) {
                        drag_view.getChildAt(i).setTag(i - 1);
                    }
                    drag_view.getChildAt(oldIndex).setTag(newIndex);
                } else {
                    Constant.listOfBitmap.add(newIndex, movedBitmap);
                    // For old 3 and new 1 this tags child 2 as 3 and child 1 as 2, then child 3 as
                    // 1. When old equals new, neither loop runs and only the last step rewrites
                    // the same tag.
                    for (int i = oldIndex; i != newIndex; i--) {
                        drag_view.getChildAt(i - 1).setTag(i);
                    }
                    drag_view.getChildAt(oldIndex).setTag(newIndex);
                }
            }
        });

        iv_back.setOnClickListener(this);
        layout_next.setOnClickListener(this);
        tv_Add_blank_screen.setOnClickListener(this);


    }

    /**
     * Starts the blink animation resource on the view; here it draws attention to the arrange
     * hint.
     */
    public void blink(View view) {
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        view.startAnimation(startAnimation);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.layout_next:
                // Saving runs only with at least one picture; otherwise a toast asks the user to
                // pick one.
                if (Constant.listOfBitmap.size() > 0) {
                    new PrepareImages().execute();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.tv_select_one_pic), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tv_Add_blank_screen:

                final ArrayList<String> colorList = new ArrayList<String>();

                // The dialog goes in the activity field so the colour adapter's click handler can
                // dismiss it before adding the frame.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_blank);

                RecyclerView recycler_color = dialog.findViewById(R.id.recycler_color);
                // Four swatches per row; the decoration adds R.dimen.item_offset of spacing around
                // each.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
                recycler_color.setLayoutManager(mLayoutManager);
                recycler_color.setItemAnimator(new DefaultItemAnimator());

                ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
                recycler_color.addItemDecoration(itemDecoration);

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


                // The list order is the swatch order; each string must be a format
                // Color.parseColor accepts, or binding that swatch throws.
                ColorAdapter colorAdapter = new ColorAdapter(this, colorList);
                recycler_color.setAdapter(colorAdapter);

                dialog.show();

                break;

            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean flag = true;

        // The corner hot zone is 32 dp in pixels, for example 64 px at density 2.0.
        int size = dpToPx(32);

        // The width is also used as the bottom edge for y, so the zones assume square cells.
        int width = view.getWidth();


        int x = (int) event.getX();
        int y = (int) event.getY();

        // bottom-left corner opens the editor, bottom-right corner deletes
        if (x < size && y > width - size) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    photoEdit(Integer.parseInt(view.getTag().toString()));
                    break;
                default:
                    break;
            }
        } else if (x > width - size && y > width - size) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    deletePerform(Integer.parseInt(view.getTag().toString()));
                    break;
                default:
                    break;
            }
        } else {
            // Touches outside both corners return false and stay unconsumed, so they keep their
            // normal handling; corner touches return true and are consumed.
            flag = false;
        }
        return flag;
    }

    /**
     * The position goes as a string under the key "ipath"; PhotoEditingScreen is expected to read
     * it from there.
     */
    void photoEdit(int pos) {
        Intent i_edt = new Intent(this, PhotoEditingScreen.class);
        i_edt.putExtra("ipath", "" + pos);
        startActivity(i_edt);
    }

    public void deletePerform(int delPos) {
        // Removing by index shifts every later bitmap down one place, which is why the loop below
        // rewrites the later tags.
        Constant.listOfBitmap.remove(delPos);

        try {
            // The selection list may be shorter than the bitmap list, for example after blank
            // frames were added, so an out-of-range removal is caught and ignored.
            Constant.listOfSelectedImages.remove(delPos);
        } catch (Exception e) {
        }

        tv_total_pic.setText("(" + Constant.listOfBitmap.size() + ")");

        drag_view.removeViewAt(delPos);
        drag_view.invalidate();

        // After deleting index 1 of four pictures, the three remaining children at 1 and 2 get
        // tags 1 and 2 again, matching the shifted list.
        for (int i = delPos; i < Constant.listOfBitmap.size(); i++) {
            drag_view.getChildAt(i).setTag(i);
        }

        drag_view.invalidate();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not this activity's resources: 32 dp at density 3.0
        // gives 96; the fraction is cut off, not rounded.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public class PrepareImages extends AsyncTask<String, String, String> {

        ProgressDialog dialog;
        /**
         * The result flag stays empty unless the loop reaches the last index, and onPostExecute
         * acts only on "1".
         */
        String Done = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(PhotoGallery.this);
            dialog.setMessage(getResources().getString(R.string.tv_please_wait));
            dialog.setCancelable(false);
            // Not cancelable, so the user cannot leave the wait while images are written.
            dialog.show();
        }


        @Override
        protected String doInBackground(String... strings) {

            File imagesDirectory = new File("/sdcard/GalroFen/" + "images");
            try {
                // The old images folder is deleted first so files from an earlier, longer run do
                // not remain; any failure is swallowed and mkdirs recreates it.
                Utils.deleteDirectory(imagesDirectory);
            } catch (Exception e) {
            }
            imagesDirectory.mkdirs();

            // Records how many images will be written, for code elsewhere that reads
            // Constant.TotalSize.
            Constant.TotalSize = Constant.listOfBitmap.size();
            if (Constant.listOfBitmap != null && Constant.listOfBitmap.size() > 0) {
                for (int i = 0; i < Constant.listOfBitmap.size(); i++) {

                    Bitmap bt = Utils.getResizedBitmap(Constant.listOfBitmap.get(i));

                    // Names are one-based and zero-padded to three digits: index 0 becomes
                    // img001.jpg and index 11 becomes img012.jpg, so file order follows grid
                    // order.
                    String SavedImageIndex = String.format(Locale.ENGLISH, "%03d", i + 1);
                    Utils.SaveImage(bt, "img" + SavedImageIndex + ".jpg", "/sdcard/GalroFen/" + "images");

                    if (i == Constant.listOfBitmap.size() - 1) {
                        Done = "1";
                    }
                }
            }

            return Done;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("1")) {

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

                try {
                    // Finishes any MainScreen already running, wrapped in a try, so that only the
                    // MainScreen started below remains.
                    MainScreen.finishMainScreen();
                } catch (Exception e) {
                }

                // Clears the previous video path and music choice so the new MainScreen starts
                // from the freshly written images.
                Constant.FinalVideoPath = "";
                MainScreen.isMusicAdded = false;
                MainScreen.audioPath = "";

                Intent i_main = new Intent(PhotoGallery.this, MainScreen.class);
                startActivity(i_main);

            }
        }
    }

    //------------------------ OnResume ---------------------
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isEdit) {
                isEdit = false;
                // All children are dropped and rebuilt with tags from 0 up, because the editing
                // screen may have replaced bitmaps in the shared list.
                drag_view.removeAllViews();

                for (int i = 0; i < Constant.listOfBitmap.size(); i++) {

                    ImageView mImageView = new ImageView(this);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Bitmap bitmap = Constant.listOfBitmap.get(i);

                    mImageView.setBackground(new BitmapDrawable(getResources(), bitmap));
                    mImageView.setImageResource(R.drawable.drag_image_frame);
                    mImageView.setOnTouchListener(this);
                    mImageView.setTag(i);

                    drag_view.addView(mImageView);
                    drag_view.invalidate();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void finishPhotoScreen(){
        // Closes the instance stored in activity by init; this requires init to have run at least
        // once.
        activity.finish();
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

        private ArrayList<String> mColorList;
        private Context mContext;
        /**
         * Created empty in the constructor.
         */
        ArrayList<Integer> selectPosition;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView layout_color;

            public MyViewHolder(View view) {
                super(view);

                layout_color = view.findViewById(R.id.layout_color);
            }
        }


        public ColorAdapter(Context context, ArrayList<String> colorList) {
            this.mContext = context;
            mColorList = colorList;
            selectPosition = new ArrayList<>();
        }

        @Override
        public long getItemId(int position) {
            // Each swatch's id is simply its position.
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_color, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ColorAdapter.MyViewHolder holder, final int position) {

            final String color = mColorList.get(position);

            // Parses the colour string on every bind to paint the swatch.
            holder.layout_color.setBackgroundColor(Color.parseColor(color));

            holder.layout_color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dismisses PhotoGallery's dialog field, the colour picker opened from
                    // onClick.
                    dialog.dismiss();

                    addBlankImage(color);

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mColorList.size();
        }
    }

    void addBlankImage(String color) {
        //get the screen width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Uses the current screen width in pixels, so the frame's size depends on device and
        // orientation.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        //create a new square bitmap with this size
        // An ARGB_8888 bitmap uses 4 bytes per pixel. A 1080 px wide screen gives 1080*1080*4 =
        // 4,665,600 bytes for each blank screen.
        Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the chosen colour.
        bmp.eraseColor(Color.parseColor(color));

        // Appended to the end, so its index is size minus one, the tag set below.
        Constant.listOfBitmap.add(bmp);

        tv_total_pic.setText("(" + Constant.listOfBitmap.size() + ")");


        ImageView mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mImageView.setBackground(new BitmapDrawable(getResources(), bmp));
        mImageView.setImageResource(R.drawable.drag_image_frame);
        mImageView.setOnTouchListener(this);
        // Tags the new child with its list index, matching how init and onResume tag children.
        mImageView.setTag(Constant.listOfBitmap.size() - 1);

        drag_view.addView(mImageView);
        drag_view.invalidate();

    }
}
