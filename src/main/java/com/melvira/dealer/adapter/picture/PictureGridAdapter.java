/*
 * Backs an upload grid of at most nine cells whose list, when not empty, ends with an "add" entry
 * marked by the url "default". addPicture inserts a picture in front of that entry, removePicture
 * drops an entry, and joinPaths builds a comma-separated string of the real pictures' paths.
 * Picture cells load the url with ApiEndpoints.thumb240Suffix appended and show a close icon,
 * while the add entry shows a local drawable. Clicks on a close icon, and on the image of the last
 * list entry, go to the listener with the adapter position.
 */
package com.melvira.dealer.adapter.picture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.ImageLoader;

import java.util.ArrayList;

// Picture grid adapter; the last item is an "add picture" placeholder
public class PictureGridAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Real pictures followed by the placeholder; the list can reach ten entries, and getItemCount
     * shows only the first nine.
     */
    private ArrayList<PictureUploadBean> pictures;
    private OnItemClickListener listener;

    public PictureGridAdapter(Context context) {
        this.context = context;
        pictures = new ArrayList<>();
    }

    /**
     * With an empty list the picture and a new placeholder are added, giving 2. With 2 to 9
     * entries the placeholder is removed, the picture appended and a new placeholder added, so the
     * size grows by one; 9 entries (8 pictures) become 10, and the placeholder at index 9 is then
     * not shown. A list of 10 is left unchanged.
     */
    public void addPicture(PictureUploadBean page) {
        if (pictures.size() <= 9) {
            if (pictures.size() > 1 && pictures.size() <= 9) {
                pictures.remove(pictures.size() - 1);
                pictures.add(page);
                // Add placeholder
                PictureUploadBean add = new PictureUploadBean();
                add.setUrl("default");
                pictures.add(add);
            } else if (pictures.size() == 0) {
                pictures.add(page);
                // Add placeholder
                PictureUploadBean add = new PictureUploadBean();
                add.setUrl("default");
                pictures.add(add);
            }
            notifyDataSetChanged();
        }
    }

    public void removePicture(int position) {
        // Two entries means one picture plus the placeholder, so removing either clears the list
        // and the grid empties.
        if (pictures.size() == 2) {
            pictures.clear();
            notifyDataSetChanged();
        } else {
            pictures.remove(position);
            if (pictures.size() >= 9) {
                // The count shown stays at 9, so the hidden placeholder must be revealed.
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Placeholder entries are skipped; pictures with paths "a" and "b" give "a,b", and with no
     * pictures the result is empty.
     */
    public String joinPaths() {
        String pictures = "";
        for (int i = 0; i < this.pictures.size(); i++) {
            PictureUploadBean picture = this.pictures.get(i);
            if (!picture.getUrl().equals("default")) {
                pictures = pictures + picture.getPath() + ",";
            }
        }
        // Drops the comma that follows the last path.
        if (pictures != "") {
            int end = pictures.length() - 1;
            pictures = pictures.substring(0, end);
        }
        return pictures;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.release_article_picture_item_layout, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureUploadBean page = pictures.get(position);
        String url = page.getUrl();
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        if (url.equals("default")) {
            // Show placeholder
            ImageLoader.getInstance(context).displayResource(R.drawable.release_picture_add, pictureViewHolder.pictureIv);
            // Show placeholder, hide delete button
            pictureViewHolder.closeIv.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance(context).displayImage(url + ApiEndpoints.thumb240Suffix, pictureViewHolder.pictureIv);
            pictureViewHolder.closeIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        // Caps the count at 9, so with nine pictures the trailing placeholder at index 9 is never
        // bound.
        return pictures != null ? pictures.size() <= 9 ? pictures.size() : 9 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView pictureIv;
        public ImageView closeIv;
        public View itemView;

        public PictureViewHolder(View view) {
            super(view);
            itemView = view;
            pictureIv = (ImageView) view.findViewById(R.id.release_article_picture_item_iv);
            closeIv = (ImageView) view.findViewById(R.id.release_article_picture_item_close);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder's close icon is hidden, so this fires only for picture
                    // cells.
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the last list entry reacts to image taps. With fewer than ten entries
                    // that is the add placeholder; with ten, the last entry is not shown, so no
                    // visible image reacts.
                    if (getAdapterPosition() == pictures.size() - 1) {
                        if (listener != null) {
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    }
                }
            });
        }
    }
}
