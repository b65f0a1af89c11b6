/*
 * Shows the picked media in a RecyclerView grid, with a trailing add tile while fewer than
 * maxSelectNum items are held. getItemCount decides whether that extra cell exists, and
 * getItemViewType marks it as the cell whose index equals the list size. onBindViewHolder either
 * wires that tile to AddClickListener or sets up the thumbnail, duration badge, delete button and
 * item click for the media at that index. The list is shared by reference with whoever calls
 * setData, and setData, setMaxSelectNum and remove do not notify, so the caller must refresh the
 * adapter itself.
 */
package app.picker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.tools.DateUtils;
import com.jalverex.xiaoyaozj.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.ImageViewHolder> {
    public static final String TAG = "PictureSelector";
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MEDIA = 2;
    public LayoutInflater inflater;
    /**
     * Replaced by reference in setData; the add tile always sits at the index equal to this list's
     * size.
     */
    public List<LocalMedia> mediaList = new ArrayList<>();

    /**
     * Upper bound on items; once the list reaches it the add tile disappears. Changing it does not
     * refresh the grid.
     */
    public int maxSelectNum = 9;
    public OnItemClickListener onItemClickListener;
    public AddClickListener addListener;

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public MediaGridAdapter(Context context,AddClickListener addlistener) {
        inflater = LayoutInflater.from(context);
        this.addListener = addlistener;
    }

    /**
     * True only for the index equal to the list size, which is the extra cell getItemCount adds.
     * Both branches of the conditional give the size, so an empty list puts the add tile at index
     * 0.
     */
    private boolean isAddItem(int position) {
        return position == (mediaList.size() == 0 ? 0 : mediaList.size());
    }

    /**
     * Skips -1 and out-of-range indexes, then refreshes from the removed index to the end so later
     * cells rebind with their shifted positions.
     */
    public void removeAt(int position) {
        try {
            if(position != -1 && mediaList.size() > position){
                mediaList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,mediaList.size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<LocalMedia> getData() {
        // A null list yields a fresh empty list that is not stored, so items added to it are lost.
        return mediaList == null ? new ArrayList<>() : mediaList;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout; the add tile differs only in what onBindViewHolder
        // sets on it.
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void setData(List<LocalMedia> images) {
        this.mediaList = images;
    }

    @Override
    public int getItemCount() {
        // Example: with 3 items and a limit of 9 there are 4 cells and index 3 is the add tile;
        // with 9 items there are 9 cells and no add tile.
        return mediaList.size() < maxSelectNum ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddItem(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_MEDIA;
        }
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ADD) {
            // The add tile hides the delete button, and its image click goes to the listener given
            // in the constructor.
            viewHolder.image.setImageResource(R.drawable.clock_image_add);
            viewHolder.image.setOnClickListener(v->{
                addListener.onAddClick();
            });
            viewHolder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            // The handler reads the holder's position at click time rather than using the bound
            // position, which can be stale after earlier removals shift the list.
            viewHolder.deleteView.setOnClickListener(v -> {
                //根据传过来的viewholder获取它的position
                int position1 = viewHolder.getAdapterPosition();
                // getAdapterPosition() 有时会返回-1,需防止下标越界
                if (position1 != RecyclerView.NO_POSITION && mediaList.size() > position1) {
                    mediaList.remove(position1);
                    notifyItemRemoved(position1);
                    notifyItemRangeChanged(position1, mediaList.size());
                }
            });

            // Reached only for indexes below the list size, since the add index was handled above.
            final LocalMedia media = mediaList.get(position);
            if (media != null) {
                // Items with an empty path keep only the delete button; they get no thumbnail,
                // badge or item click.
                if (!TextUtils.isEmpty(media.getPath())) {
                    final int chooseModel = media.getChooseModel();
                    long duration = media.getDuration();
                    // realPath is also used below to decide whether Glide gets a parsed Uri or a
                    // plain path.
                    String realPath;
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        realPath = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        realPath = media.getCompressPath();
                    } else {
                        // 原图
                        realPath = media.getPath();
                    }
                    Log.i(TAG, "原图地址::" + media.getPath());

                    if (media.isCut()) {
                        Log.i(TAG, "裁剪地址::" + media.getCutPath());
                    }

                    if (media.isCompressed()) {
                        Log.i(TAG, "压缩地址::" + media.getCompressPath());
                        // Integer division truncates, so a 2560-byte file logs as 2k.
                        Log.i(TAG, "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
                    }

                    if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                        Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
                    }

                    if (media.isOriginal()) {
                        Log.i(TAG, "是否开启原图功能::" + true);
                        Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
                    }
                    // The badge is first shown only for video types; the audio branch below then
                    // forces it visible with the audio icon.
                    viewHolder.durationView.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
                    if (chooseModel == PictureMimeType.ofAudio()) {
                        viewHolder.durationView.setVisibility(View.VISIBLE);
                        viewHolder.durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_audio, 0, 0, 0);
                    } else {
                        viewHolder.durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_video, 0, 0, 0);
                    }
                    // The duration text is set for every media item, images included, even when
                    // the badge is hidden.
                    viewHolder.durationView.setText(DateUtils.formatDurationTime(duration));
                    if (chooseModel == PictureMimeType.ofAudio()) {
                        viewHolder.image.setImageResource(R.drawable.picture_audio_placeholder);
                    } else {
                        // A content-scheme string is parsed into a Uri only for untouched
                        // originals; cut or compressed paths are passed to Glide as plain strings.
                        Glide.with(viewHolder.itemView.getContext())
                                .load(PictureMimeType.isContent(realPath) && !media.isCut() && !media.isCompressed() ? Uri.parse(realPath) : realPath)
                                .centerCrop()
                                .placeholder(R.color.c_23)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(viewHolder.image);
                    }

                    // The click is attached only if a listener was set before this bind; setting
                    // it later affects only cells bound afterwards.
                    if (onItemClickListener != null) {
                        viewHolder.itemView.setOnClickListener(v -> {
                            //根据传过来的viewholder获取它的position
                            int position1 = viewHolder.getAdapterPosition();
                            onItemClickListener.onItemClick(v, position1);
                        });
                    }
                }
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the thumbnail, delete button and duration badge, looked up once per inflated cell.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView deleteView;

        public TextView durationView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fiv);
            deleteView = itemView.findViewById(R.id.iv_del);
            durationView = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Drops the item without notifying the adapter, so the caller must refresh the grid.
     */
    public void remove(int position) {
        if (mediaList != null && position < mediaList.size()) {
            mediaList.remove(position);
        }
    }

    /**
     * Called when the add tile's image is tapped.
     */
    public interface AddClickListener {
        void onAddClick();
    }
}
