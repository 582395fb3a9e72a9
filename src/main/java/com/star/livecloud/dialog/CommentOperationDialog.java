/*
 * Shows one chat message with delete, mute and cancel actions. onCreate reads the ChatItem from
 * the arguments, onCreateView fills the text and the mute label from it, and each action posts to
 * the anchor API. A reply with errcode 1 toasts success, notifies the host and closes the dialog;
 * any other errcode toasts the server's message and leaves the dialog open.
 */
package com.star.livecloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.items.ChatItem;

/**
 * Actions on one chat message (argument "data", a ChatItem with say_status and pos): delete it
 * (delete_comment) or mute / unmute its sender (set_power_say). The host hears (2, pos) after a
 * delete and (1, pos) after the say status changed.
 */
public class CommentOperationDialog extends DialogFragment implements View.OnClickListener {

    public interface CommentOperationDialog_Listener {
        void getDataFrom_DialogFragment(int code, int pos);
    }

    /**
     * The listener is not kept in the arguments, so it is lost if the fragment is recreated; done
     * checks for null.
     */
    private CommentOperationDialog_Listener listener;
    private ChatItem item;

    /** Makes the dialog for args, shows it and returns it. */
    public static CommentOperationDialog getInstance(Bundle args, FragmentManager fm, String tag) {
        CommentOperationDialog dialog = new CommentOperationDialog();
        dialog.setArguments(args);
        dialog.show(fm, tag);
        return dialog;
    }

    public void setListener(CommentOperationDialog_Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Transparent);
        item = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_operation, container, false);
        ((TextView) view.findViewById(R.id.tv_message_comment_operation)).setText(item.name + "：" + item.content);
        ((TextView) view.findViewById(R.id.tv_bansay_comment_operation)).setText("2".equals(item.say_status)
                ? R.string.activiti_liveradio_cancle_bansay : R.string.activiti_liveradio_bansay);
        view.findViewById(R.id.tv_delete_comment_operation).setOnClickListener(this);
        view.findViewById(R.id.tv_bansay_comment_operation).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle_comment_operation).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_delete_comment_operation) {
            // The application context is passed so that the toasts in the reply callbacks still
            // work after the dialog is gone.
            deleteComment(v.getContext().getApplicationContext());
        } else if (id == R.id.tv_bansay_comment_operation) {
            setPowerSay(v.getContext().getApplicationContext());
        } else {
            dismiss();
        }
    }

    private void deleteComment(final Context context) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.DELETE_COMMENT);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("saying_id", item.idx);
                params.put("comment_index", item.comment_index);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (refused(context, response.body())) return;
                Toast.makeText(context, R.string.activiti_liveradio_delete_success, Toast.LENGTH_SHORT).show();
                done(2);
            }
        });
    }

    private void setPowerSay(final Context context) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id", item.idx);
                // The current status is sent, not the one wanted; the flip happens locally once
                // the server accepts.
                params.put("status", item.say_status);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (refused(context, response.body())) return;
                // Example: "1" becomes "2" (muted) and "2" becomes "1"; any value other than "2",
                // null included, counts as not muted and turns into "2".
                boolean muted = !"2".equals(item.say_status);
                // item is updated so that its say_status matches the new state before the host is
                // told.
                item.setSay_status(muted ? "2" : "1");
                Toast.makeText(context, muted ? R.string.activiti_liveradio_bansay_success
                        : R.string.activiti_liveradio_cancle_bansay_success, Toast.LENGTH_SHORT).show();
                done(1);
            }
        });
    }

    /** Shows the server's message when it did not do the action (errcode other than 1). */
    private static boolean refused(Context context, ResponseBean r) {
        if (r.errcode == 1) return false;
        Toast.makeText(context, r.msg, Toast.LENGTH_SHORT).show();
        return true;
    }

    /** Tells the host (when the row is still known) and closes. */
    private void done(int code) {
        // A negative pos skips the host callback but still closes the dialog.
        if (listener != null && item.pos >= 0) {
            listener.getDataFrom_DialogFragment(code, item.pos);
        }
        // The reply can arrive after the host has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }
}
