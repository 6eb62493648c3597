/*
 * Lists recharge packages. addData appends to an internal list and clear empties it, and each
 * refreshes the whole list. Every bound row formats its coin and money values through string
 * resources and sends a click to the PayListener given at construction.
 */
package com.pridatra.catchtoy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RechargeItem;
import com.pridatra.catchtoy.callback.PayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge packages: name, coins and price per row; choosing a row hands its item to the PayListener.
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ItemHolder> {
    /**
     * Used without a null check, so it must be non-null when any row can be clicked.
     */
    private final PayListener payListener;
    private final List<RechargeItem> items = new ArrayList<>();

    public RechargeAdapter(PayListener payListener) {
        this.payListener = payListener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so a caller reloading from scratch calls clear first; a null
     * list only triggers a refresh.
     */
    public void addData(List<RechargeItem> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final RechargeItem item = items.get(position);
        holder.name.setText(item.getName());
        // The coin value is the format argument of recharge_item_coin, so that resource decides
        // how the number reads; money works the same way through recharge_item_money.
        holder.coin.setText(holder.itemView.getContext().getString(R.string.recharge_item_coin, item.getCoin()));
        holder.money.setText(holder.itemView.getContext().getString(R.string.recharge_item_money, item.getMoney()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the item captured at bind time, not whatever sits at the row's position
                // when it is clicked.
                payListener.onRechargeItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView coin;
        final TextView money;

        ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.recharge_name);
            coin = (TextView) itemView.findViewById(R.id.recharge_coin);
            money = (TextView) itemView.findViewById(R.id.recharge_money);
        }
    }
}
