/*
 * Lists page 1 of the player shows as plain text lines in a ListView with an empty view, one line
 * of "nickname: content" per show. onCreateView builds a fresh adapter and calls loadShows, so
 * each view creation loads again. The empty view shows loading text first, then either the empty
 * message after a successful answer or the failure info. The comments of each show are not
 * displayed.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of player shows, opened from a game room. The goods id is kept with the
 * dialog; the show list API takes none, so every show is listed.
 */
public class PlayerShowDialogFragment extends DialogFragment {
    private static final String ARG_GOODS_ID = "goods_id";

    /**
     * Replaced on every view creation; the load callback writes to whatever these fields hold when
     * the answer arrives.
     */
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static PlayerShowDialogFragment newInstance(String goodsId) {
        Bundle args = new Bundle();
        args.putString(ARG_GOODS_ID, goodsId);
        PlayerShowDialogFragment fragment = new PlayerShowDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_player_show, container, false);
        ListView list = (ListView) view.findViewById(R.id.player_show_list);
        emptyView = (TextView) view.findViewById(R.id.player_show_empty);
        // Backed by a new mutable ArrayList, so clear and addAll work; an ArrayAdapter over a
        // fixed-size list would throw on them.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        list.setAdapter(adapter);
        // While the adapter has no items, the list hides itself and shows emptyView, which is how
        // the status texts become visible.
        list.setEmptyView(emptyView);
        view.findViewById(R.id.player_show_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        loadShows();
        return view;
    }

    private void loadShows() {
        emptyView.setText(R.string.loading_more);
        // The trailing 1 asks for the first page; no later page is ever requested.
        ApiClient.getPlayerShowList(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // The answer can arrive after the dialog is gone; isAdded is false then, and the
                // result is dropped.
                if (!isAdded()) {
                    return;
                }
                // A null entity or a null showList leaves lines empty, so the empty message shows.
                PlayerShowListEntity entity = new Gson().fromJson(data, PlayerShowListEntity.class);
                List<String> lines = new ArrayList<>();
                if (entity != null && entity.getShowList() != null) {
                    for (PlayerShowEntity show : entity.getShowList()) {
                        lines.add(show.getNickname() + ": " + show.getContent());
                    }
                }
                adapter.clear();
                adapter.addAll(lines);
                emptyView.setText(R.string.player_show_dialog_empty);
            }

            @Override
            public void onFailure(int code, String info) {
                if (isAdded()) {
                    emptyView.setText(info);
                }
            }
        }, 1);
    }
}
