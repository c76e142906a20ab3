package com.beltetec.gamesdk.fragment;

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

    protected static void moveCursorToEnd(EditText editText) {
        if (editText.isFocused()) {
            CharSequence text = editText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }
}
