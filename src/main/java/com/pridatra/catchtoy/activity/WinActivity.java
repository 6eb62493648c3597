/*
 * Shows the poster image of a won toy full screen. launch puts the poster address into the intent,
 * and onCreate reads it back and hands it to ImageLoader.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.util.ImageLoader;

/**
 * Shows the poster of the toy just won.
 */
public class WinActivity extends BaseActivity {
    private static final String EXTRA_POSTER = "poster";

    @Bind(R.id.win_poster)
    ImageView mPoster;

    public static void launch(Context context, String poster) {
        Intent intent = new Intent(context, WinActivity.class);
        intent.putExtra(EXTRA_POSTER, poster);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs the new-task flag; from an activity the screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win);
        ButterKnife.bind(this);
        // Without the extra, getStringExtra returns null and that null is what ImageLoader gets.
        ImageLoader.load(this, getIntent().getStringExtra(EXTRA_POSTER), mPoster);
    }

    // The back button.
    public void onClick(View v) {
        finish();
    }
}
