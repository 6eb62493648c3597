/*
 * Lists the machines for one toy: every row shows the same toy image, plus that machine's name and
 * a colored state label. A click asks ApiClient for the room's details, parses the JSON answer
 * into RoomInfo with Gson and starts PlayActivity in default mode with it; a failed request shows
 * its message in a toast.
 */
package com.pridatra.catchtoy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The machines of one toy with their state. Choosing one loads its room and opens PlayActivity.
 */
public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.Holder> {
    /**
     * Shared by every row; only its image is used here.
     */
    private final ToyInfo toyInfo;
    private final Context context;
    private final List<RoomListInfo.RoomListBean> rooms = new ArrayList<>();

    public RoomListAdapter(ToyInfo toyInfo, Context context) {
        this.toyInfo = toyInfo;
        this.context = context;
    }

    public void clear() {
        rooms.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the rows in; a null list throws, and an empty one clears the grid.
     */
    public void setData(List<RoomListInfo.RoomListBean> data) {
        rooms.clear();
        rooms.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_machine, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RoomListInfo.RoomListBean room = rooms.get(position);
        Glide.with(context).load(toyInfo.image).into(holder.image);
        holder.name.setText(room.getName());
        // Order matters: a queue wins over status, so a machine with 3 waiting shows the queue
        // text with 3 even when its status is 1. Status 1 with no queue reads busy, and anything
        // else reads free.
        if (room.getQueuingNumber() > 0) {
            holder.state.setText(context.getString(R.string.machine_state_queue, String.valueOf(room.getQueuingNumber())));
            // The color is set in every branch because a recycled row keeps the last color it was
            // given.
            holder.state.setTextColor(ContextCompat.getColor(context, R.color.machine_state_queue));
        } else if (room.getStatus() == 1) {
            holder.state.setText(R.string.machine_state_busy);
            holder.state.setTextColor(ContextCompat.getColor(context, R.color.machine_state_busy));
        } else {
            holder.state.setText(R.string.machine_state_free);
            holder.state.setTextColor(ContextCompat.getColor(context, R.color.machine_state_free));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is captured; the room details are fetched fresh on each click.
                openRoom(room.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    private void openRoom(String roomId) {
        ApiClient.fetchRoomInfo(roomId, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // The answer can arrive after the screen has started finishing, in which case no
                // activity is started.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // data is the JSON body of the room info answer; it travels to PlayActivity as a
                // Parcelable extra.
                RoomInfo roomInfo = new Gson().fromJson(data, RoomInfo.class);
                Bundle extras = new Bundle();
                extras.putInt(PlayActivity.EXTRA_FROM, PlayActivity.MODE_DEFAULT);
                extras.putParcelable(PlayActivity.EXTRA_ROOM_INFO, roomInfo);
                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtras(extras);
                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String info) {
                // The info text from the failed call is shown unchanged.
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.machine_toy_image);
            name = (TextView) itemView.findViewById(R.id.machine_name);
            state = (TextView) itemView.findViewById(R.id.machine_state);
        }
    }
}
