/*
 * Binds the mod list to a RecyclerView. Each row shows an image loaded from a URL or taken from a
 * resource id, and a tap passes the row's position to RcPiterXs after the interstitial flow of
 * AdManager finishes. The list is kept in a static field so RcPiterXs can look up the chosen
 * item's game URL.
 */
package com.velrivik.blox_roblox_parkour_cha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ModAdapter extends RecyclerView.Adapter<ModAdapter.ModViewHolder> {
    /**
     * Shared with RcPiterXs, which reads the item at RcBityXs.selectedIndex; each new adapter
     * replaces it.
     */
    public static ArrayList<ModItem> items;

    private Context context;

    public ModAdapter(Context context, ArrayList<ModItem> items) {
        this.context = context;
        ModAdapter.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ModViewHolder holder, int position) {
        // An http or https value is loaded by Glide with center cropping; any other non-empty
        // value must be a decimal resource id, or Integer.parseInt throws NumberFormatException.
        // An empty value leaves the image as it is.
        String imageUrl = items.get(position).getImageUrl();
        if (!imageUrl.isEmpty()) {
            if (imageUrl.startsWith("https://") || imageUrl.startsWith("http://")) {
                Glide.with(holder.itemView.getContext())
                        .load(imageUrl)
                        .centerCrop()
                        .into(holder.image);
            } else {
                int imageResource = Integer.parseInt(imageUrl);
                holder.image.setImageResource(imageResource);
            }
        }

        // position is captured when the row is bound. The activity starts only from the ad
        // callback, so the detail screen opens after the ad closes, fails or is skipped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RcPiterXs.class);
                Bundle bundle = new BundleBuilder()
                        .putInt(AdManager.extraKey, position).getBundle();

                intent.putExtras(bundle);

                AdManager.showInterstitialAd(context, new AdManager.AdCallback() {
                    @Override
                    public void onFinished() {
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public ModViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kdconvertacf, parent, false);
        return new ModViewHolder(view);
    }

    public static class ModViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ModViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id._Images);
        }
    }
}
