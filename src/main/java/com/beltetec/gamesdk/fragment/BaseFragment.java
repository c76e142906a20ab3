/*
 * Base fragment for the SDK's pages. It resolves layouts and view ids by name through ResourceUtil
 * against the host activity. It also shows toasts, hands work to the main thread and places an
 * input's cursor at its end.
 */
package com.beltetec.gamesdk.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

import com.beltetec.gamesdk.util.ResourceUtil;
import com.beltetec.gamesdk.util.ToastUtil;

public class BaseFragment extends Fragment {
    protected final int getLayoutRes(String layoutId) {
        return ResourceUtil.getLayoutId(layoutId, getActivity());
    }

    protected final int getIdRes(String res) {
        return ResourceUtil.getId(res, getActivity());
    }

    protected final void showToast(String str) {
        ToastUtil.showToast(getActivity(), str);
    }

    /**
     * Runs the action on the UI thread, as Activity.runOnUiThread does, while the fragment still has its activity:
     * an answer arriving after the user left the page is dropped.
     */
    protected final void runOnUiThread(final Runnable action) {
        // The activity check happens when the action actually runs, so a post that lands after the
        // fragment detached is dropped.
        Runnable attached = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    action.run();
                }
            }
        };
        // On the main thread the action runs at once; otherwise it is posted to a handler on the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            attached.run();
        } else {
            new Handler(Looper.getMainLooper()).post(attached);
        }
    }

    protected static void moveCursorToEnd(EditText editText) {
        // Unfocused fields are left alone; for a focused one the selection collapses to
        // text.length(), e.g. 8 for an 8-character entry.
        if (editText.isFocused()) {
            CharSequence text = editText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }
}
