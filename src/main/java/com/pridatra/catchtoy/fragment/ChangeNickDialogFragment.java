package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pridatra.catchtoy.R;

/**
 * Asks for a new nickname, starting from the current one on the first showing and empty after reset().
 * "确定" hands a non-empty text to the listener and closes; "取消" just closes.
 */
public class ChangeNickDialogFragment extends DialogFragment {
    private static final String ARG_NICKNAME = "nickname";

    public interface OnNickSubmitListener {
        void onNickSubmit(String nick);
    }

    private EditText etNick;
    private OnNickSubmitListener listener;

    public static ChangeNickDialogFragment newInstance(String nickname) {
        ChangeNickDialogFragment fragment = new ChangeNickDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NICKNAME, nickname);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnNickSubmitListener(OnNickSubmitListener listener) {
        this.listener = listener;
    }

    /** Empties the input for the dialog's next showing; the first showing keeps the starting nickname. */
    public void reset() {
        getArguments().remove(ARG_NICKNAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_nick, container, false);
        etNick = (EditText) view.findViewById(R.id.et_nick);
        view.findViewById(R.id.btn_nick_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = etNick.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    etNick.setError(getString(R.string.nick_empty));
                    return;
                }
                if (listener != null) {
                    listener.onNickSubmit(nick);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_nick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Fills the input on each showing, after the fragment manager has put back the text saved at the
     * last closing. A dialog brought back with its activity keeps what was typed.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            etNick.setText(getArguments().getString(ARG_NICKNAME));
            etNick.setSelection(etNick.length());
        }
    }

    @Override
    public void onDestroyView() {
        etNick = null;
        super.onDestroyView();
    }
}
