/*
 * Shows the picked LocalMedia list as a grid, ending with an add cell while there is room and
 * editing is on. The caller owns data, which the adapter reads and shrinks in place when a delete
 * button is tapped. Add-cell taps and image taps go to OnItemClickListener, so picking new images
 * and putting them into data is up to the listener. showOrHideDel switches the whole grid between
 * editable and read-only.
 */
package com.yt.xianxuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.yt.xianxuan.R;

import java.util.ArrayList;

/** Picked images in a grid, with an "add" cell while fewer than selectMax are picked. */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * Shared with the caller and edited in place by the delete buttons, so a caller that changes
     * it must notify the adapter.
     */
    public ArrayList<LocalMedia> data;
    public int selectMax = 9;
    private final LayoutInflater mInflater;
    private boolean mShowDel = true;
    private OnItemClickListener mListener;

    /**
     * openPicture fires from the add cell, and onItemClick from a picked image with its current
     * adapter position.
     */
    public interface OnItemClickListener {
        void openPicture();

        void onItemClick(View v, int position);
    }

    public GridImageAdapter(Context context, ArrayList<LocalMedia> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    public ArrayList<LocalMedia> getData() {
        return data;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Hides or shows the delete buttons and the add cell, e.g. while a form is locked. */
    public void showOrHideDel(boolean show) {
        mShowDel = show;
        notifyDataSetChanged();
    }

    /**
     * The add cell can only be the position one past the last image, so it exists only when
     * getItemCount adds that extra position.
     */
    private boolean isAddCell(int position) {
        return position == data.size();
    }

    @Override
    public int getItemCount() {
        // With 3 images, selectMax 9 and deletes shown, this returns 4 and position 3 is the add
        // cell; with 9 images, or with deletes hidden, it returns the plain size and there is no
        // add cell.
        return data.size() < selectMax && mShowDel ? data.size() + 1 : data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isAddCell(position)) {
            // A recycled holder may have shown an image, so the add cell resets the image, the
            // delete button and the click listener.
            holder.image.setImageResource(R.mipmap.ic_add_image);
            holder.del.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) mListener.openPicture();
            });
            return;
        }
        LocalMedia media = data.get(position);
        // The compressed file is used when one exists, otherwise the original path.
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        Glide.with(holder.itemView).load(path).centerCrop().into(holder.image);
        holder.del.setVisibility(mShowDel ? View.VISIBLE : View.GONE);
        holder.del.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from onBindViewHolder, so it
            // stays right after earlier deletions; NO_POSITION means the row is already being
            // removed.
            int index = holder.getAbsoluteAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            data.remove(index);
            notifyItemRemoved(index);
            // Rebinds the rows after the removed one so they match their new positions.
            notifyItemRangeChanged(index, data.size());
        });
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onItemClick(v, holder.getAbsoluteAdapterPosition());
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView del;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            del = view.findViewById(R.id.iv_del);
        }
    }
}
