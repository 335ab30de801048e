/*
 * Compares the installed app's version code with the one in a server update result. When the
 * server's code is higher, it shows an upgrade dialog with a scrollable description. Otherwise it
 * can show a toast saying the app is already current. Button taps are reported through a listener
 * kept in a static field, so each call replaces the listener used by any dialog still open.
 */
package com.velrenex.android.hui.labour.util;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.VersionUpdateResult;
import com.velrenex.android.util.ToastUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.AppUtil;
import com.garsavik.util.log.LogUtils;

public class VersionUpdateDialogUtil {

    public static void ShowVersionDialog(boolean isToast, final Context context,
                                         final VersionUpdateResult versionResult, final OnDownloadClickListener onDownloadClickListener) {
        // The listener is stored before the version check, so it is replaced even when no dialog
        // ends up being shown.
        listener = onDownloadClickListener;
        int currrentVersion = AppUtil.getVersionCode(context);

        LogUtils.d("currentVersion == " + currrentVersion + "&& version_code ==" + versionResult.data.version_code);
        // Equal codes count as up to date; for example, installed 12 against server 12 shows no
        // dialog.
        if (currrentVersion >= versionResult.data.version_code) {
            // With isToast false, an up-to-date result produces no visible feedback at all.
            if (isToast) {
                ToastUtil.showToast("当前已是最新版本", context);
            }
        } else {
            final String update_describe = "发现新版本  (" + versionResult.data.version + ")";
            DialogUtil utilDialog = new DialogUtil(context, R.layout.dialog_upgrade) {
                @Override
                public void convert(DialogViewHolder view) {
                    TextView tView = (TextView) view.getView(R.id.update_describe);
                    // Scrolling movement lets a long change description scroll inside the text
                    // view instead of being cut off.
                    tView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    view.setText(R.id.title, update_describe);
                    view.setText(R.id.update_describe, versionResult.data.content);
                    view.setOnClick(R.id.btn_upgrade, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons call the listener first and only then close the dialog.
                            listener.onClick();
                            cancelDialog();
                        }
                    });
                    view.setOnClick(R.id.update_close_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCancle();
                            cancelDialog();
                        }
                    });
                }
            };
            utilDialog.showDialog();
        }
    }

    /**
     * This field is shared by all calls and holds whichever listener was passed to
     * ShowVersionDialog last.
     */
    static OnDownloadClickListener listener;

    public interface OnDownloadClickListener {
        abstract public void onClick();

        abstract public void onCancle();
    }
}
