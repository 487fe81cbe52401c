package com.teldevo.support.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.teldevo.support.R;

/**
 * The images picked for a ticket, followed by the add cell that opens the album once the storage
 * permission is granted.
 */
public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageHolder> {

    private final Activity activity;
    /**
     * Kept in picking order. The add cell always comes after them.
     */
    private final List<Uri> images = new ArrayList<>();

    public ImageSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<Uri> getImages() {
        return images;
    }

    public void addImage(Uri uri) {
        images.add(uri);
        notifyDataSetChanged();
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The activity receives the picked image under request code 101.
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public int getItemCount() {
        // One extra for the add cell, so the count is never zero.
        return images.size() + 1;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(activity).inflate(R.layout.dk__item_image_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // The last position is the add cell. With 2 images, positions 0 and 1 show them and
        // position 2 adds.
        boolean addCell = position == images.size();
        holder.add.setVisibility(addCell ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(addCell ? View.GONE : View.VISIBLE);
        if (addCell) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        openAlbum();
                    } else {
                        // The result arrives in the activity under request code 102. The album is
                        // not opened here once permission is granted.
                        activity.requestPermissions(new String[]{permission}, 102);
                    }
                }
            });
        } else {
            // Cleared because a recycled holder may still carry the add cell's listener.
            holder.itemView.setOnClickListener(null);
            // decodeStream gives null for undecodable data, leaving the cell empty, just as a read
            // error does.
            try (InputStream in = activity.getContentResolver().openInputStream(images.get(position))) {
                holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                holder.image.setImageBitmap(null);
            }
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView add;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.dk__image_select_image);
            add = itemView.findViewById(R.id.dk__image_select_add);
        }
    }
}
