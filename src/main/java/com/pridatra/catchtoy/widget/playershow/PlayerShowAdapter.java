/*
 * Shows player shows with nickname, content and a comment button, and under each show a comment
 * list built from new TextViews at bind time. addData appends pages with a ranged insert notice,
 * while clear drops everything. Click handlers report the show, its current adapter position, and
 * either null or the tapped comment.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Player shows, each with its comments below it. Taps on the comment button or on a comment go to
 * the OnCommentClickListener.
 */
public class PlayerShowAdapter extends RecyclerView.Adapter<PlayerShowAdapter.ViewHolder> {

    public interface OnCommentClickListener {
        /** replyEntity is null when the show itself is commented on. */
        void onReplyClick(View view, PlayerShowEntity entity, int position, PlayerShowCommitEntity replyEntity);
    }

    private final Context context;
    private final OnCommentClickListener listener;
    /**
     * Pages are appended here in the order they arrive; adapter positions index this list.
     */
    private final List<PlayerShowEntity> shows = new ArrayList<>();

    public PlayerShowAdapter(Context context, OnCommentClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clear() {
        shows.clear();
        notifyDataSetChanged();
    }

    public void addData(List<PlayerShowEntity> list) {
        // When there is nothing to insert, no notification is sent.
        if (list == null || list.isEmpty()) return;
        int start = shows.size();
        shows.addAll(list);
        // Only the new range is announced, so rows already on screen are not rebound: with 10
        // shows and a page of 5, positions 10 to 14 are inserted.
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return shows.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_player_show, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PlayerShowEntity entity = shows.get(position);
        holder.tvNickname.setText(entity.getNickname());
        holder.tvContent.setText(entity.getContent());
        holder.tvCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it reflects later
                // changes to the list; it can be NO_POSITION while the row is being removed.
                listener.onReplyClick(v, entity, holder.getAdapterPosition(), null);
            }
        });
        // A recycled holder still carries the previous show's comment views, so they are removed
        // before the list is rebuilt.
        holder.llComments.removeAllViews();
        List<PlayerShowCommitEntity> comments = entity.getComments();
        // A show with no comment list gets only its button.
        if (comments == null) return;
        for (final PlayerShowCommitEntity comment : comments) {
            TextView tv = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_player_show_comment, holder.llComments, false);
            // An empty reply nickname marks a top-level comment, formatted with two arguments;
            // otherwise the three-argument reply form names both users.
            if (TextUtils.isEmpty(comment.getReply_nickname())) {
                tv.setText(context.getString(R.string.player_show_comment_item,
                        comment.getNickname(), comment.getContent()));
            } else {
                tv.setText(context.getString(R.string.player_show_reply_item,
                        comment.getNickname(), comment.getReply_nickname(), comment.getContent()));
            }
            // Each comment view captures its own comment, so the listener knows which one is being
            // answered.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReplyClick(v, entity, holder.getAdapterPosition(), comment);
                }
            });
            holder.llComments.addView(tv);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvNickname;
        final TextView tvContent;
        final TextView tvCommentBtn;
        final LinearLayout llComments;

        ViewHolder(View itemView) {
            super(itemView);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_show_nickname);
            tvContent = (TextView) itemView.findViewById(R.id.tv_show_content);
            tvCommentBtn = (TextView) itemView.findViewById(R.id.tv_show_comment_btn);
            llComments = (LinearLayout) itemView.findViewById(R.id.ll_show_comments);
        }
    }
}
