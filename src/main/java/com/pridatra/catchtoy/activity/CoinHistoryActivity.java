/*
 * Loads the coin records when the screen is created and shows each one as a row of title, signed
 * amount and time. The JSON array from the backend becomes a list of string maps that a
 * SimpleAdapter spreads over the row layout through FROM and TO. The empty view is attached only
 * when the answer arrives, so the empty text does not show while loading.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's coin records: title, signed amount and time, newest as the backend orders them.
 */
public class CoinHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys of each row map, paired by position with the views in TO: title goes to
     * coin_record_title, coin to coin_record_coin and time to coin_record_time.
     */
    private static final String[] FROM = {"title", "coin", "time"};
    private static final int[] TO = {R.id.coin_record_title, R.id.coin_record_coin, R.id.coin_record_time};

    @Bind(R.id.lv_coin_history)
    ListView mListView;
    @Bind(R.id.coin_history_empty)
    TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_history);
        ButterKnife.bind(this);
        loadHistory();
    }

    private void loadHistory() {
        ApiClient.getCoinHistory(new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // The answer can arrive after the screen was closed; its views are then left
                // alone.
                if (isDestroyed() || isFinishing()) return;
                List<Map<String, String>> rows = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject record = array.getJSONObject(i);
                        // optInt gives 0 when coin is missing or not a number.
                        int coin = record.optInt("coin");
                        Map<String, String> row = new HashMap<>();
                        row.put("title", record.optString("title"));
                        // Positive amounts get a plus sign, negative ones keep their own minus and
                        // zero stays bare: 5 becomes "+5", -3 stays "-3", 0 stays "0".
                        row.put("coin", (coin > 0 ? "+" : "") + coin);
                        row.put("time", record.optString("time"));
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    // On malformed data the rows read so far are still shown below, and the
                    // parser's message is toasted.
                    showToast(e.getMessage());
                }
                // The empty text only shows once the answer is in.
                mListView.setEmptyView(mEmpty);
                mListView.setAdapter(new SimpleAdapter(CoinHistoryActivity.this, rows, R.layout.item_coin_history, FROM, TO));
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
}
