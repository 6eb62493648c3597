/*
 * Shows catch records in rows of nickname, time and outcome; setData replaces the whole list and
 * refreshes every row.
 */
package com.pridatra.catchtoy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RoomCatchHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's catch history: who played, when, and whether the toy was caught.
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.Holder> {
    /**
     * Starts empty, so the list shows nothing until setData is called.
     */
    private final List<RoomCatchHistoryBean.GrabBean> records = new ArrayList<>();

    public void setData(List<RoomCatchHistoryBean.GrabBean> data) {
        records.clear();
        // Null data leaves the list empty instead of failing, which blanks the screen.
        if (data != null) {
            records.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_catch_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RoomCatchHistoryBean.GrabBean record = records.get(position);
        holder.nickname.setText(record.getNickname());
        holder.time.setText(record.getTime());
        // setText with a resource id picks the localized outcome text: a false getSuccess shows
        // record_fail and a true one shows record_success.
        holder.result.setText(record.getSuccess() ? R.string.record_success : R.string.record_fail);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView time;
        final TextView result;

        Holder(View itemView) {
            super(itemView);
            // The row layout must provide TextViews with the ids record_nickname, record_time and
            // record_result.
            nickname = (TextView) itemView.findViewById(R.id.record_nickname);
            time = (TextView) itemView.findViewById(R.id.record_time);
            result = (TextView) itemView.findViewById(R.id.record_result);
        }
    }
}
