/*
 * Shows one ActivityInfo as a title and an image, and passes a tap on the dialog to AdLauncher.
 * newInstance stores the info as JSON text in the arguments, which the framework keeps when it
 * recreates the fragment. onCreateView parses that text again each time the view is created.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.util.AdLauncher;
import com.pridatra.catchtoy.util.ImageLoader;

/**
 * Pops up the backend's current activity; tapping it opens what the activity points at.
 */
public class ActivityDialogFragment extends DialogFragment {
    private static final String ARG_INFO = "activity_info";

    public static ActivityDialogFragment newInstance(ActivityInfo info) {
        ActivityDialogFragment fragment = new ActivityDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INFO, new Gson().toJson(info));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Gson returns null for a missing argument, so info can be null; the view then shows no
        // title and no image.
        final ActivityInfo info = new Gson().fromJson(getArguments().getString(ARG_INFO), ActivityInfo.class);
        View view = inflater.inflate(R.layout.dialog_activity, container, false);
        if (info != null) {
            ((TextView) view.findViewById(R.id.activity_title)).setText(info.getTitle());
            ImageLoader.load(getActivity(), info.getImage(), (ImageView) view.findViewById(R.id.activity_image));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before dismiss(), while getActivity() is still the host; info is passed on
                // even when it is null.
                AdLauncher.handleActivityInfo(getActivity(), info);
                dismiss();
            }
        });
        return view;
    }
}
