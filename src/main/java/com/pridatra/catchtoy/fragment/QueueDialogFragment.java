/*
 * Shows that a queued machine's turn has come and acts on the two buttons. The QueueOkInfo travels
 * as JSON in the arguments. onCreateView reads its room id and goods name, and keeps the room id
 * for the handlers. Give-up always asks the backend to cancel the queue, but only a listener
 * showing that room gets onCancel. Each button closes the dialog at once, without waiting for any
 * network answer.
 */
package com.pridatra.catchtoy.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.PlayActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.callback.ControlListener;
import com.pridatra.catchtoy.callback.NetworkCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.Logger;

/**
 * Tells the user that the machine he queued for is his now: play it or give it up.
 * Only a listener showing the same room plays in place; any other screen opens the room.
 */
public class QueueDialogFragment extends DialogFragment {
    private static final String TAG = "QueueDialogFragment";
    private static final String ARG_QUEUE = "queue_ok_info";

    public interface QueueResultListener extends ControlListener {
        /**
         * Compared as text with the dialog's room id, so the int 12 matches "12" but not "012".
         */
        int getRoomId();

        void onClose();

        void onDismissed();
    }

    /**
     * A plain field, so a recreated dialog has no listener until setResultListener runs again; the
     * handlers then treat the turn as belonging to another screen.
     */
    private QueueResultListener resultListener;
    private String roomId;

    public static QueueDialogFragment newInstance(QueueOkInfo queueOkInfo) {
        QueueDialogFragment fragment = new QueueDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUEUE, new Gson().toJson(queueOkInfo));
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultListener(QueueResultListener listener) {
        resultListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the data part is used, and it must be present or this dereference fails.
        QueueOkInfo.DataBean data = new Gson().fromJson(getArguments().getString(ARG_QUEUE),
                QueueOkInfo.class).getData();
        // Kept in a field because the button handlers and the network calls need it after the view
        // is built.
        roomId = data.getRoomId();
        View view = inflater.inflate(R.layout.dialog_queue, container, false);
        ((TextView) view.findViewById(R.id.queue_message)).setText(
                getString(R.string.queue_turn_message, roomId, data.getGoodsName()));
        view.findViewById(R.id.queue_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        view.findViewById(R.id.queue_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveUp();
            }
        });
        return view;
    }

    private boolean listenerShowsRoom() {
        return resultListener != null && String.valueOf(resultListener.getRoomId()).equals(roomId);
    }

    private void play() {
        if (listenerShowsRoom()) {
            resultListener.onPlayRequested();
        } else {
            if (resultListener != null) {
                resultListener.onClose();
            }
            // The application context is taken now, while getActivity() is still attached; the
            // fragment is dismissed right after, and the room answer comes later.
            openRoom(getActivity().getApplicationContext());
        }
        dismissAllowingStateLoss();
    }

    private void giveUp() {
        // The listener is chosen and captured at click time, because the dialog is dismissed
        // before the answer arrives; a listener showing another room is not told.
        final ControlListener listener = listenerShowsRoom() ? resultListener : null;
        ApiClient.cancelQueue(roomId, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onFailure(int code, String info) {
                Logger.info(TAG, "cancel queue failed: " + code + " " + info);
            }
        });
        dismissAllowingStateLoss();
    }

    /** The dialog and maybe its screen are gone when the room arrives, so the app context starts it. */
    private void openRoom(final Context context) {
        ApiClient.fetchRoomInfo(roomId, new NetworkCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                Bundle args = new Bundle();
                args.putInt(PlayActivity.EXTRA_FROM, PlayActivity.MODE_QUEUED);
                args.putParcelable(PlayActivity.EXTRA_ROOM_INFO, new Gson().fromJson(data, RoomInfo.class));
                Intent intent = new Intent(context, PlayActivity.class);
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(args);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String info) {
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every closing, including after play and give-up, so a set listener gets
        // onDismissed in each case.
        if (resultListener != null) {
            resultListener.onDismissed();
        }
    }
}
