/*
 * Keeps its own copy of the menu items, filled through setData, and binds each item's title to a
 * row whose click launches a VIEW intent for that item's url.
 */
package com.pridatra.catchtoy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.CustomMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's custom menu: one row per item showing its title; choosing a row opens its url.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    private final Context context;
    /**
     * A separate list lets setData replace the contents in place; the caller's list is copied, not
     * kept.
     */
    private final List<CustomMenu> menus = new ArrayList<>();

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CustomMenu> list) {
        menus.clear();
        // A null list throws here, and an empty one clears the menu.
        menus.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        // Final so that the click listener, created anew on each bind, captures this row's item.
        final CustomMenu menu = menus.get(position);
        holder.title.setText(menu.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getUrl()));
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the new screen in its own
                // task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView title;

        MenuHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.menu_title);
        }
    }
}
