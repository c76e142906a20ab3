package com.unionpay.mobile.android.global;

/**
 * Stands in for the UnionPay plug-in's layout constants (com.unionpay.mobile.android.global.LayoutConstants of the
 * UPPay jar): only the margin (px) that PopupListLayout reads.
 */
public final class LayoutConstants {
    public static int margin = 0;

    private LayoutConstants() {}
}
