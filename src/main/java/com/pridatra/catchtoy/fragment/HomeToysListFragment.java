/*
 * Lists the toys of the category id in its arguments as a three-column grid, and opens
 * MachinesActivity for a tapped toy. Each view creation starts a load through ApiClient. The
 * answer is parsed into ToyInfo objects and handed to the adapter, which replaces its whole list.
 * requestSeq ties each answer to its request, so only the newest load is shown and nothing is
 * applied after the view is destroyed. A failed load is only logged, and the toys already shown
 * stay in place.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MachinesActivity;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The toys of one room category; choosing one opens its machines.
 */
public class HomeToysListFragment extends Fragment {
    private static final String TAG = "HomeToysListFragment";
    private static final String ARG_CATEGORY = "category_id";
    private static final int SPAN_COUNT = 3;

    /**
     * Created once with the fragment, so a recreated view gets the same adapter and shows the
     * previous toys until the new load answers.
     */
    private final ToyAdapter adapter = new ToyAdapter();
    private RecyclerView recyclerView;
    /** Bumped by every load and by stopRefresh; an answer for an older number is dropped. */
    private int requestSeq;

    public static HomeToysListFragment newInstance(String categoryId) {
        HomeToysListFragment fragment = new HomeToysListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_toys, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_toys);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshRooms();
    }

    @Override
    public void onDestroyView() {
        // Runs before the view is dropped, so an answer still in flight is discarded rather than
        // applied after the view is gone.
        stopRefresh();
        recyclerView = null;
        super.onDestroyView();
    }

    /** Reloads the toys; before the page has a view this waits for the load in onViewCreated. */
    public void refreshRooms() {
        // recyclerView is also cleared in onDestroyView, so calls made after the view is gone do
        // nothing too.
        if (recyclerView == null) {
            return;
        }
        // Example: loads numbered 1 and 2 are in flight; when 1 answers, 1 != 2 so its answer is
        // dropped, and the answer to 2 fills the grid.
        final int seq = ++requestSeq;
        ApiClient.getToyList(getArguments().getString(ARG_CATEGORY), new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                if (seq != requestSeq) {
                    return;
                }
                // TypeToken keeps the element type for Gson; null data gives a null list, which
                // setToys treats as empty.
                List<ToyInfo> toys = new Gson().fromJson(data, new TypeToken<List<ToyInfo>>() {
                }.getType());
                adapter.setToys(toys);
            }

            @Override
            public void onFailure(int code, String info) {
                // No sequence check is needed here because nothing on screen changes.
                Logger.info(TAG, "toy list failed: " + code + " " + info);
            }
        });
    }

    public void stopRefresh() {
        requestSeq++;
    }

    private static class ToyAdapter extends RecyclerView.Adapter<ToyHolder> {
        private final List<ToyInfo> toys = new ArrayList<>();

        /**
         * Replaces the list rather than appending, so each answer shows exactly its own toys; a
         * null list empties the grid.
         */
        void setToys(List<ToyInfo> list) {
            toys.clear();
            if (list != null) {
                toys.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public ToyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_toy, parent, false));
        }

        @Override
        public void onBindViewHolder(ToyHolder holder, int position) {
            holder.bind(toys.get(position));
        }

        @Override
        public int getItemCount() {
            return toys.size();
        }
    }

    private static class ToyHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView name;
        private final TextView price;

        ToyHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.toy_image);
            name = (TextView) itemView.findViewById(R.id.toy_name);
            price = (TextView) itemView.findViewById(R.id.toy_price);
        }

        void bind(final ToyInfo toy) {
            name.setText(toy.name);
            // The coin value fills the item_price format string as text.
            price.setText(itemView.getContext().getString(R.string.item_price, String.valueOf(toy.coin)));
            ImageLoader.load(itemView.getContext(), toy.image, image);
            // Set on every bind because holders are reused for other positions, and a click must
            // open the toy bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), MachinesActivity.class);
                    // ToyInfo is Parcelable, so the Parcelable overload is used and the toy
                    // travels as its JSON string under the key "data".
                    intent.putExtra("data", toy);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
