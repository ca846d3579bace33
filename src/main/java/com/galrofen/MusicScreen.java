/*
 * Shows the device's music files as a single-choice list and returns the pick to the calling
 * activity through setResult. init queries the media store via ListAllSongs, which fills two
 * parallel lists: display names for the rows and file paths in mMusicList, in the same order, so a
 * row position indexes both. Tapping a row stores that row's path in audioPath. Save returns that
 * path under the "result" extra, remove returns the literal "remove" in the same extra, and close
 * finishes with no result set.
 */
package com.galrofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MusicScreen extends AppCompatActivity implements View.OnClickListener {

    ListView list_music;

    RelativeLayout iv_close, iv_save;
    TextView tv_remove_music;
    /**
     * Row titles shown by the adapter; init replaces this with the list that ListAllSongs builds.
     */
    ArrayList<String> mMusicListName = new ArrayList<>();
    /**
     * File paths parallel to mMusicListName: index i of both lists refers to the same media store
     * row.
     */
    ArrayList<String> mMusicList = new ArrayList<>();
    /**
     * Path of the tapped song; the empty string means nothing has been picked yet, which save
     * checks before returning.
     */
    String audioPath = "";

    /**
     * Projection asking the media store for every column, so both DISPLAY_NAME and DATA can be
     * read from the cursor.
     */
    private String[] STAR = { "*" };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_music_screen);
        init();
    }


    private void init(){
        list_music = findViewById(R.id.list_music);
        iv_close = findViewById(R.id.iv_close);
        iv_save = findViewById(R.id.iv_save);
        tv_remove_music = findViewById(R.id.tv_remove_music);

        // Must run before the adapter is built, because it also fills mMusicList, which row taps
        // read from.
        mMusicListName = ListAllSongs();
        MusicAdapter musicAdapter=new MusicAdapter(MusicScreen.this,mMusicListName);
        list_music.setAdapter(musicAdapter);


        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        tv_remove_music.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case  R.id.iv_close:
                finish();
                break;

            case  R.id.iv_save:
                // With no row tapped, audioPath is still empty, so the user gets a toast and the
                // screen stays open.
                if (!audioPath.equals(""))
                {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", audioPath);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else
                    {
                   Toast.makeText(MusicScreen.this, getResources().getString(R.string.tv_select_Audio), Toast.LENGTH_LONG).show();
                    }
                break;

            case  R.id.tv_remove_music:

                // The caller can tell this apart from a real pick only by the string value, since
                // both answers use RESULT_OK and the same extra key.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", "remove");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
        }

    }


    /**
     * Queries external audio flagged as music and walks the cursor row by row, appending the
     * display name to the returned list and the DATA path to mMusicList. mMusicList is cleared
     * first so repeat calls don't stack duplicates. If storage isn't mounted or the query returns
     * null, both lists come back empty and the screen shows no rows.
     */
    public ArrayList<String> ListAllSongs() {
        Uri allsongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String fullpath = null;
        ArrayList<String> songList = new ArrayList<String>();
        mMusicList.clear();
        if (isSdPresent()) {
            Cursor cursor = getContentResolver().query(allsongsuri, STAR, selection, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String songname = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                        fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                        mMusicList.add(fullpath);
                        songList.add(songname);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }


        return songList;
    }


    /**
     * True only when the external storage state is MEDIA_MOUNTED; read-only or removed storage
     * counts as absent.
     */
    public static boolean isSdPresent() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * List adapter over the song names that marks one row with a check image; selectedIds holds
     * the chosen position and is shared by every row's click listener.
     */
    public class MusicAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        Context context;
        ArrayList<String> Data;
        ArrayList<Integer> selectedIds;


        public MusicAdapter(Context context, ArrayList<String> Data) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.Data = Data;
            this.selectedIds = new ArrayList<>();

        }

        @Override
        public int getCount() {

            return Data != null ? Data.size() : 0;
        }


        @Override
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {

            // Out-of-range positions or a null list yield null instead of throwing.
            return Data != null && (position >= 0 && position < getCount()) ? Data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            final ViewHolder holder;

            if (rowView == null) {
                rowView = mInflater.inflate(R.layout.row_music, parent, false);
                holder = new ViewHolder();

                holder.tv_music_name = rowView.findViewById(R.id.tv_music_name);
                holder.iv_selected = rowView.findViewById(R.id.iv_selected);
                holder.layout_music = rowView.findViewById(R.id.layout_music);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();

            }

            holder.tv_music_name.setText(Data.get(position));


            // Recycled rows keep the previous row's visibility, so it is reset here on every bind.
            if (selectedIds.contains(position)) {
                holder.iv_selected.setVisibility(View.VISIBLE);

            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }


            holder.layout_music.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clearing before adding keeps at most one position selected; for example,
                    // tapping row 3 after row 1 leaves only 3.
                    selectedIds.clear();
                    selectedIds.add(position);

                    if (selectedIds.contains(position)) {
                        holder.iv_selected.setVisibility(View.VISIBLE);

                    } else {
                        holder.iv_selected.setVisibility(View.GONE);
                    }

                    // The same position indexes mMusicList because both lists were filled together
                    // in ListAllSongs.
                    audioPath = mMusicList.get(position);

                    // Rebinding the visible rows hides the previously chosen row's check image.
                    notifyDataSetChanged();
                }

            });


            return rowView;
        }


        public class ViewHolder {
            TextView tv_music_name;
            ImageView iv_selected;
            RelativeLayout layout_music;
        }
    }

}
