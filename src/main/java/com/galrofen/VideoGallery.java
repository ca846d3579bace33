/*
 * Lists the device's videos from the media store and converts the one the user taps with FFmpeg
 * before opening MainScreen. init clears the working images folder and reads each video row plus
 * its thumbnail into VideoViewInfo items for the adapter. It keeps the media cursor so that a
 * tapped list position can be mapped back to its row. A tap stores the source path in Constant and
 * runs a resize command into a fixed output file, and a dialog tracks progress by parsing the
 * time= field. On success Constant.VideoPath points at the output, and the static activity
 * reference lets other screens close this one.
 */
package com.galrofen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import libffmpeg.ExecuteBinaryResponseHandler;
import libffmpeg.FFmpeg;
import libffmpeg.LoadBinaryResponseHandler;
import libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import libffmpeg.exceptions.FFmpegNotSupportedException;

import util.Constant;
import util.Utils;

public class VideoGallery extends AppCompatActivity implements AdapterView.OnItemClickListener {

    //Video
    ListView listView_video;
    RelativeLayout layout_loader, iv_back;
    ImageView iv_loader;

    //FFMPEG
    FFmpeg ffmpeg;
    /**
     * Media query cursor kept after init; its row order matches the adapter list, which
     * onItemClick relies on to map a list position to a row.
     */
    Cursor cursor;
    /**
     * Screen width in pixels, read in init and used for both output dimensions of the resize
     * command.
     */
    int width = 0;

    /**
     * Set to the latest instance in init, so finishVideoGalleryScreen closes whichever instance
     * ran init last.
     */
    public static Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_video_gallery);
        init();
    }

    //Initialization
    private void init() {
        activity = this;
        // FFmpeg is prepared first so the ffmpeg field is set before any tap can reach
        // executeCommand.
        initFFMPEG();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // This folder is wiped and recreated each time the screen is built, and any delete failure
        // is ignored. mkdirs also creates /sdcard/GalroFen when it is missing.
        File imgFile = new File("/sdcard/GalroFen/images");
        try {
            Utils.deleteDirectory(imgFile);
        } catch (Exception e) {
        }
        imgFile.mkdirs();

        listView_video = findViewById(R.id.listView_video);
        layout_loader = findViewById(R.id.layout_loader);
        iv_loader = findViewById(R.id.iv_loader);
        iv_back = findViewById(R.id.iv_back);

        String VIDEO_THUMBNAIL_PATH = Video.Thumbnails.DATA;
        String VIDEO_THUMBNAIL_VIDEO_ID = Video.Thumbnails.VIDEO_ID;
        String[] thumbColumns = {VIDEO_THUMBNAIL_PATH, VIDEO_THUMBNAIL_VIDEO_ID};

        String VIDEO_ID = Media._ID;
        String VIDEO_FILE_PATH = Media.DATA;
        String VIDEO_TITLE = Media.TITLE;
        String VIDEO_MIME_TYPE = Media.MIME_TYPE;
        String[] mediaColumns = {VIDEO_ID, VIDEO_FILE_PATH, VIDEO_TITLE, VIDEO_MIME_TYPE};

        // One row per external video with id, path, title and MIME type, in the provider's default
        // order.
        cursor = managedQuery(Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        ArrayList<VideoViewInfo> videoRows = new ArrayList<VideoViewInfo>();

        if (cursor.moveToFirst()) {
            do {
                VideoViewInfo newVVI = new VideoViewInfo();

                int id = cursor.getInt(cursor.getColumnIndex(VIDEO_ID));
                // Thumbnail lookup per video id; when no thumbnail row exists thumbPath stays null
                // and the adapter falls back to the no_img drawable.
                Cursor thumbCursor = managedQuery(Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                if (thumbCursor.moveToFirst()) {
                    newVVI.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(VIDEO_THUMBNAIL_PATH));
                }

                newVVI.filePath = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_FILE_PATH));
                newVVI.title = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_TITLE));
                newVVI.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_MIME_TYPE));

                // Items are added in cursor order, so list position n matches cursor row n.
                videoRows.add(newVVI);
            } while (cursor.moveToNext());
        }

        listView_video.setAdapter(new VideoGalleryAdapter(this, videoRows));
        listView_video.setOnItemClickListener(this);

        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(iv_loader);
        // The loading animation plays in the loader image; the loader layout is hidden once a
        // conversion starts.
        Glide.with(this).load(R.drawable.loading1).into(imageViewTarget);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Plain holder for one list row; thumbPath may be null, and mimeType is read but not used by
     * the adapter.
     */
    class VideoViewInfo {
        String filePath;
        String thumbPath;
        String title;
        String mimeType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The position comes from the adapter and matches the cursor row because items were added
        // in cursor order; if moveToPosition returns false the tap does nothing.
        if (cursor.moveToPosition(pos)) {
            int fileColumn = cursor.getColumnIndexOrThrow(Media.DATA);
            int mimeTypeColumn = cursor.getColumnIndexOrThrow(Media.MIME_TYPE);

            // The source path is stored before conversion; onProgress reopens this file to read
            // its length and onSuccess replaces it with the output path.
            Constant.VideoPath = cursor.getString(fileColumn);
            cursor.getString(mimeTypeColumn);

            Constant.fromVideoGallery = true;
            // The size argument uses the screen width for both dimensions, e.g. width 1080 gives
            // 1080*1080; audio is copied, and -y overwrites any earlier myVideo.mp4.
            String[] effectcmd1 = {"-y", "-i", Constant.VideoPath, "-s",
                    width + "*" + width, "-preset", "ultrafast",
                    "-movflags", "+faststart", "-c:a", "copy", "-shortest",
                    "/sdcard/GalroFen/myVideo.mp4"};
            executeCommand(effectcmd1);
        }
    }

    class VideoGalleryAdapter extends BaseAdapter {

        private Context context;
        LayoutInflater inflater;
        private List<VideoViewInfo> videoItems;

        public VideoGalleryAdapter(Context _context, ArrayList<VideoViewInfo> _items) {
            context = _context;
            videoItems = _items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return videoItems.size();
        }

        @Override
        public Object getItem(int i) {
            return videoItems.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View videoRow = inflater.inflate(R.layout.row_video, null);

            ImageView videoThumb = videoRow.findViewById(R.id.imageView);
            // A null or empty thumbnail path shows the no_img drawable; otherwise Glide loads the
            // thumbnail file.
            if (videoItems.get(position).thumbPath == null || videoItems.get(position).thumbPath.equals("")) {
                videoThumb.setBackground(context.getResources().getDrawable(R.drawable.no_img));
            } else {
                Glide.with(context).load(Uri.fromFile(new File(videoItems.get(position).thumbPath))).into(videoThumb);
            }

            TextView videoTitle = videoRow.findViewById(R.id.textView);
            videoTitle.setText(videoItems.get(position).title);
            return videoRow;
        }
    }

    //Initialize FFMPEG object Loading binary files
    void initFFMPEG() {
        // Instance obtained for this activity; the load callbacks are empty and an
        // FFmpegNotSupportedException is swallowed, so no error reaches the user.
        ffmpeg = FFmpeg.getInstance(VideoGallery.this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
        }
    }


    //Execute FFMPEG Command
    void executeCommand(String[] ffmpegCommand) {
        // Horizontal dialog starting at 0 that onProgress updates as a percentage; it is not
        // cancelable, so it stays until onFinish dismisses it.
        final ProgressDialog dialog = new ProgressDialog(VideoGallery.this);
        dialog.setMessage(getResources().getString(R.string.tv_loading_msg));
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);

        // If a command is already running, the exception is swallowed and this tap starts nothing,
        // though onItemClick has already set the Constant values.
        try {
            ffmpeg.execute(ffmpegCommand, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    layout_loader.setVisibility(View.GONE);
                    dialog.show();
                }

                @Override
                public void onProgress(String message) {
                    // Opens the source video on every progress message just to read its length,
                    // and releases it again. A video the player cannot open counts as 0.
                    MediaPlayer mp_temp = MediaPlayer.create(VideoGallery.this, Uri.fromFile(new File(Constant.VideoPath)));
                    int duration = mp_temp == null ? 0 : mp_temp.getDuration();
                    if (mp_temp != null) mp_temp.release();
                    // Milliseconds become whole seconds by integer division; a clip under one
                    // second gives 0, which skips the progress update below.
                    duration = duration / 1000;
                    // Matches the value after time= in an FFmpeg output line, e.g. 00:01:30.50
                    // from time=00:01:30.50.
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    float showProgress = 0;
                    Scanner sc = new Scanner(message);
                    String match;

                    match = sc.findWithinHorizon(timePattern, 0);
                    String[] matchSplit;
                    if (match != null) {
                        matchSplit = match.split(":");

                        if (duration != 0) {
                            // Hours, minutes and seconds become seconds, then a percent of the
                            // duration: 00:01:30.50 with a 180 s video gives 90.5 / 180 * 100 =
                            // 50.27, shown as 50.
                            showProgress = (((Integer.parseInt(matchSplit[0]) * 3600) + (Integer.parseInt(matchSplit[1]) * 60) + (Float.parseFloat(matchSplit[2]))) / duration) * 100;
                            dialog.setProgress((int) showProgress);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // On failure only the loader is hidden; Constant.VideoPath still holds the
                    // source path and no screen is opened.
                    layout_loader.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String message) {
                    // The output file becomes the current video for the next screen, passed both
                    // in Constant and as the videopath extra.
                    Constant.VideoPath = "/sdcard/GalroFen/myVideo.mp4";
                    Intent i_main = new Intent(VideoGallery.this, MainScreen.class);
                    i_main.putExtra("videopath", Constant.VideoPath);
                    startActivity(i_main);
                }

                @Override
                public void onFinish() {
                    layout_loader.setVisibility(View.GONE);
                    // Closes the progress dialog shown in onStart.
                    dialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    public static void finishVideoGalleryScreen() {
        // Precondition: some instance must have run init, since activity is set only there.
        activity.finish();
    }
}
