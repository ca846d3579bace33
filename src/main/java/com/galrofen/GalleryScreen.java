/*
 * Reads every image the media store lists on external storage, groups the file paths by album, and
 * shows the albums with their photo counts in a list. Tapping an album swaps the list for a
 * three-column grid of that album's photos. Tapping a photo decodes a reduced bitmap and appends
 * the path and bitmap to Constant.listOfSelectedImages and Constant.listOfBitmap, the shared state
 * the next screen gets. Back leaves the grid before leaving the activity, and next goes on only
 * once at least one bitmap has been selected.
 */
package com.galrofen;

import adapter.SelectedPhotoViewAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import util.Constant;
import util.ItemOffsetDecoration;

/**
 * Start of the photo flow: the device's photo albums, then the photos of the album tapped. A tap
 * on a photo selects it; next opens PhotoGallery with the selection.
 */
public class GalleryScreen extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static boolean fromGallery = false;
    public static ListView lv_galley_photos;
    public static RecyclerView recycler_view;
    RelativeLayout iv_back, iv_next;

    /**
     * Photo paths by album name, in the order the media store lists them.
     */
    LinkedHashMap<String, ArrayList<String>> albums = new LinkedHashMap<>();
    /**
     * Labels for the album list, built by iterating albums, so label i belongs to the album at
     * position i of albums.values().
     */
    ArrayList<String> albumNames = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gallery_screen);
        init();
    }

    private void init() {
        lv_galley_photos = findViewById(R.id.lv_galley_photos);
        recycler_view = findViewById(R.id.recycler_view);
        iv_back = findViewById(R.id.iv_back);
        iv_next = findViewById(R.id.iv_next);

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // No selection or sort order is passed, so every image row comes back in the provider's
        // default order; a null cursor leaves both albums and the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The first row of each album creates its list, so albums are keyed in order of
                // first appearance; rows Camera, Holiday, Camera give Camera with two paths, then
                // Holiday with one.
                if (!albums.containsKey(album)) {
                    albums.put(album, new ArrayList<String>());
                }
                albums.get(album).add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
            cursor.close();
        }
        for (String album : albums.keySet()) {
            albumNames.add(album + " (" + albums.get(album).size() + ")");
        }
        lv_galley_photos.setAdapter(new ArrayAdapter<>(lv_galley_photos.getContext(), android.R.layout.simple_list_item_1, albumNames));
        lv_galley_photos.setOnItemClickListener(this);

        recycler_view.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recycler_view.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        iv_back.setOnClickListener(this);
        iv_next.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copying the map's values keeps insertion order, so the tapped list position picks the
        // album whose label sat there.
        final ArrayList<String> photos = new ArrayList<>(albums.values()).get(position);
        recycler_view.setAdapter(new SelectedPhotoViewAdapter(this, photos) {
            @Override
            public void onBindViewHolder(final MyViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Holders are recycled, so the background and click listener are set afresh on
                // every bind; clearing the background for unselected paths keeps an old highlight
                // off a reused tile.
                final String path = photos.get(position);
                // a selected photo shows on the selected colour
                holder.iv_photo.setBackground(Constant.listOfSelectedImages.contains(path) ? getResources().getDrawable(R.drawable.selected) : null);
                holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A file that cannot be decoded yields null and is not selected; the path
                        // and bitmap are appended together, so the two shared lists stay
                        // index-aligned as far as this screen adds to them.
                        Bitmap bitmap = decodePhoto(path);
                        if (bitmap != null) {
                            Constant.listOfSelectedImages.add(path);
                            Constant.listOfBitmap.add(bitmap);
                            holder.iv_photo.setBackground(getResources().getDrawable(R.drawable.selected));
                        }
                    }
                });
            }
        });
        lv_galley_photos.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_next:
                // Selection is counted by bitmaps; with none, a toast is shown and the screen
                // stays.
                if (Constant.listOfBitmap.size() > 0) {
                    // the slideshow is built from these photos, not from a video picked earlier
                    Constant.fromVideoGallery = false;
                    startActivity(new Intent(this, PhotoGallery.class));
                } else {
                    Toast.makeText(this, getResources().getString(R.string.tv_select_one_pic), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // back from an album's photos returns to the album list
        if (recycler_view.getVisibility() == View.VISIBLE) {
            recycler_view.setVisibility(View.GONE);
            lv_galley_photos.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Decodes the photo at most about 1080 px on its longer side.
     */
    static Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the next doubling still leaves the longer side at 1080 px
        // or more: a 4000x3000 photo gives 4000/2 = 2000 (step to 2), then 4000/4 = 1000 (stop),
        // so it decodes at 2000x1500; a 640x480 photo stays at 1. Unreadable bounds leave outWidth
        // at -1, so the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 1080) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
