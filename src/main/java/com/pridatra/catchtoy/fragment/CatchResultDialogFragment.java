/*
 * Builds the round-end dialog from a mode and a RoomInfo held in the arguments, and reports button
 * taps to a CatchResultListener. onCreateView picks the title, the text and the buttons by mode.
 * Both buttons close the dialog first and then call the listener. The listener lives in a plain
 * field, so after the framework recreates the fragment it is null until setResultListener runs
 * again, and the buttons then only close the dialog.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RoomInfo;

/**
 * The end of a round: mode 1 a win, 2 a loss, 3 an error. "再来一局" continues, a win can also be
 * shown off; an error is only acknowledged.
 */
public class CatchResultDialogFragment extends DialogFragment {
    public static final int MODE_WIN = 1;
    public static final int MODE_LOSE = 2;
    public static final int MODE_ERROR = 3;

    private static final String ARG_MODE = "mode";
    private static final String ARG_ROOM_INFO = "room_info";

    private CatchResultListener resultListener;

    public interface CatchResultListener {
        void onContinue();

        void onShare();
    }

    public static CatchResultDialogFragment newInstance(int mode, RoomInfo roomInfo) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        // RoomInfo goes in as a Parcelable; only the win text reads it, so it may be null for a
        // loss or an error.
        args.putParcelable(ARG_ROOM_INFO, roomInfo);
        CatchResultDialogFragment fragment = new CatchResultDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultListener(CatchResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which happens after onCreate; the dialog
        // then has no title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_catch_result, container, false);
        TextView title = (TextView) view.findViewById(R.id.catch_result_title);
        TextView content = (TextView) view.findViewById(R.id.catch_result_content);
        Button continueButton = (Button) view.findViewById(R.id.catch_result_continue);
        Button shareButton = (Button) view.findViewById(R.id.catch_result_share);

        final int mode = getArguments().getInt(ARG_MODE);
        RoomInfo roomInfo = getArguments().getParcelable(ARG_ROOM_INFO);
        switch (mode) {
            case MODE_WIN:
                title.setText(R.string.catch_result_win);
                // A win needs a non-null roomInfo with goods info, because the goods name fills
                // the win text.
                content.setText(getString(R.string.catch_result_win_content, roomInfo.getGoodsInfo().getName()));
                // Only a win makes the share button visible; the other modes keep the visibility
                // the layout gives it.
                shareButton.setVisibility(View.VISIBLE);
                break;
            case MODE_LOSE:
                title.setText(R.string.catch_result_lose);
                content.setText(R.string.catch_result_lose_content);
                break;
            // Covers MODE_ERROR and any unknown value. The continue handler skips onContinue only
            // for MODE_ERROR itself, so an unknown mode such as 4 shows the error text and still
            // continues.
            default:
                title.setText(R.string.catch_result_error);
                content.setText(R.string.catch_result_error_content);
                continueButton.setText(R.string.catch_result_ok);
                break;
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss also works after the host has saved its state, where
                // dismiss() would throw; the dialog closes before the listener runs.
                dismissAllowingStateLoss();
                if (mode != MODE_ERROR && resultListener != null) {
                    resultListener.onContinue();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.onShare();
                }
            }
        });
        return view;
    }
}
