/*
 * Shows a list of image file paths as thumbnails: each row inflates row_photo, and binding loads
 * the file at that position into the row's ImageView through Glide. The adapter keeps the caller's
 * list itself rather than a copy, so its count and contents follow whatever the caller later puts
 * in that list.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galrofen.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One thumbnail per photo path.
 */
public class SelectedPhotoViewAdapter extends RecyclerView.Adapter<SelectedPhotoViewAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<String> mImagesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_photo;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = view.findViewById(R.id.iv_photo);
        }
    }

    public SelectedPhotoViewAdapter(Context context, ArrayList<String> imageList) {
        mContext = context;
        mImagesList = imageList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Glide loads and decodes off the main thread and fills the recycled holder's view when
        // the image is ready, so a row that is bound again shows the new path's image.
        Glide.with(mContext).load(new File(mImagesList.get(position))).into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        return mImagesList.size();
    }
}
