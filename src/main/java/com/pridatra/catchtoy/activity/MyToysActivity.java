/*
 * Loads the toys won by the user when the screen is created and lists them. The backend's JSON
 * array is split into its objects, and ToyAdapter reads name, time and image from each object as
 * its row is drawn. The empty view is attached only when the answer arrives, so the empty text
 * does not show while loading.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The toys the user has won: picture, name and time of the win.
 */
public class MyToysActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.lv_my_toys)
    ListView mListView;
    @Bind(R.id.my_toys_empty)
    TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_toys);
        ButterKnife.bind(this);
        loadToys();
    }

    private void loadToys() {
        ApiClient.getMyToys(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // The answer can arrive after the screen was closed; its views are then left
                // alone.
                if (isDestroyed() || isFinishing()) return;
                List<JSONObject> toys = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        // Objects are kept whole; fields are read only when a row is drawn.
                        toys.add(array.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    // On malformed data the objects read so far are still shown below, and the
                    // parser's message is toasted.
                    showToast(e.getMessage());
                }
                // The empty text only shows once the answer is in.
                mListView.setEmptyView(mEmpty);
                mListView.setAdapter(new ToyAdapter(toys));
            }

            @Override
            public void onFailure(int code, String info) {
                // On failure no adapter and no empty view are set, so only the toast tells the
                // user something went wrong.
                showToast(info);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The only clickable view is the back button.
        onBackPressed();
    }

    /**
     * Adapter over the raw JSON objects; the resource id is 0 because getView inflates its own row
     * layout.
     */
    private class ToyAdapter extends ArrayAdapter<JSONObject> {
        ToyAdapter(List<JSONObject> toys) {
            super(MyToysActivity.this, 0, toys);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list passes one and inflates item_my_toy only for
            // new rows; attachToRoot is false because the list adds the row itself.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_my_toy, parent, false);
            // optString gives an empty string for a missing name or time, so a row never shows
            // null.
            JSONObject toy = getItem(position);
            ((TextView) view.findViewById(R.id.toy_name)).setText(toy.optString("name"));
            ((TextView) view.findViewById(R.id.toy_time)).setText(toy.optString("time"));
            // Called for reused rows too, so each row asks for its own toy's picture.
            ImageLoader.load(MyToysActivity.this, toy.optString("image"), (ImageView) view.findViewById(R.id.toy_image));
            return view;
        }
    }
}
