/*
 * Builds the cashier's list of payment methods and sends a tapped method into its payment flow.
 * initLayout wraps a full-height list whose adapter reads the payTypes list, plus descriptions
 * cached from ViewInfoCache at construction, to draw each row's icon, name, recommendation,
 * discount and balance or hint text. onItemClick logs an event for the tapped type.
 * PAY_ACCOUNT_FASTPAY and PAY_ACCOUNT_ViRTUAL rows then pass through balance, login and fee
 * dialogs to jumpToPayHub, while every other type goes straight to SDKMain.startPay. The static
 * SDKMain.isClick flag gates taps, and the context must be a PayHubActivity for the paths that
 * start payment or finish the screen.
 */
package com.fentenix.ui.activity.normalpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.fentenix.FenteNixHubActivity;
import com.fentenix.ui.activity.minipay.MiniPayHubActivity;
import com.fentenix.ui.resources.ResourceIds;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.AmountUtils;
import com.fentenix.utils.SessionTracker;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayTypeListView implements AdapterView.OnItemClickListener {

    /**
     * Shared by the outer class and the adapter; it is cast to PayHubActivity or Activity when a
     * payment or login flow starts.
     */
    Context context;
    /**
     * Raw list whose elements are cast to Paytype_Schema both in getView and in onItemClick, so it
     * must hold only that type.
     */
    List payTypes;
    /**
     * Order amount in cents, used only to compute the instant-discount label in getView.
     */
    int amount;

    private ArrayList offRecs;
    private Map<Integer, String> offDesc;
    private Map<String, String> ptypeDesc;

    /**
     * The three cache lookups run once here, so later changes in ViewInfoCache are not seen by an
     * existing instance; offDesc must be non-null because getView queries it without a check.
     */
    public PayTypeListView(Context context, List list, int amount) {
        this.context = context;
        this.payTypes = list;
        this.amount = amount;
        offRecs = ViewInfoCache.getInstance().getOffRecs();
        offDesc = ViewInfoCache.getInstance().getOffDesc();
        ptypeDesc = ViewInfoCache.getInstance().getPtypeDesc();
    }

    /**
     * The adapter reads this field on every getCount and getView call, so a new list appears the
     * next time the list view asks for rows.
     */
    public void setListBeans(List payTypes) {
        this.payTypes = payTypes;
    }

    public List getListBeans() {
        return payTypes;
    }

    /**
     * Each call creates a new list and adapter, with this object as the click listener, so taps
     * come back to onItemClick.
     */
    public LinearLayout initLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(linearLayoutParams);
        // MyListView measures to the height of all its rows, so the WRAP_CONTENT height below
        // shows every payment method.
        MyListView listView = new MyListView(context, null);
        listView.setDividerHeight(0);
        listView.setAdapter(new PayTypeListAdapter(context));
        listView.setOnItemClickListener(this);
        layout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops taps that arrive while an earlier tap is still being handled; the flag is cleared
        // before any work so a quick second tap is ignored.
        if (!SDKMain.isClick) {
            return;
        }
        SDKMain.isClick = false;
        // position indexes payTypes directly, because the adapter's getItem returns null and
        // cannot be used.
        Paytype_Schema schema = (Paytype_Schema) payTypes.get(position);
        int payType = schema.PayType;
        switch (payType) {
            case Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU:
                SessionTracker.logEvent("cashier_click_mobilecardspay", null);
                break;
            case Paytype_Schema.PAY_ACCOUNT_DIANKA:
                SessionTracker.logEvent("cashier_click_gamecardspay", null);
                break;
            case Paytype_Schema.PAY_ACCOUNT_UPPAY:
                SessionTracker.logEvent("cashier_click_cupay", null);
                break;
            case Paytype_Schema.PAY_ACCOUNT_ViRTUAL:
                SessionTracker.logEvent("cashier_click_ipay", null);
                break;
            case Paytype_Schema.PAY_ACCOUNT_FASTPAY:
                SessionTracker.logEvent("cashier_click_ifastpay", null);
                break;
            case Paytype_Schema.PAY_ACCOUNT_ALIPAY:
                SessionTracker.logEvent("cashier_click_alipay", null);
                break;
            case Paytype_Schema.PAY_ACCOUNT_TENPAY:
                SessionTracker.logEvent("cashier_click_tenpay", null);
                break;
            case Paytype_Schema.PAY_ACCOUNT_WEIXIN_PAY:
                SessionTracker.logEvent("cashier_pay_wechatpay", null);
                break;
            default:
                break;
        }

        // Only these two types are handled in-app; everything else falls through to the SDK's
        // startPay call at the end.
        if (payType == Paytype_Schema.PAY_ACCOUNT_FASTPAY || payType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL) {

            // Only a PAY_ACCOUNT_ViRTUAL row can be "too low", so a FASTPAY row always takes the
            // else branch below.
            boolean balanceTooLow = Cashier.instance().getFinalPay(schema) > Cashier.instance().getBalance() && schema.PayType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL;
            if (balanceTooLow) {
                // A user whose status is neither "R" nor "T" gets the login prompt instead of the
                // top-up prompt; the positive button calls acount.
                if (!SDKMain.getInstance().getUserStatus().equals("R")
                        && !SDKMain.getInstance().getUserStatus().equals("T")) {
                    new CommonDialog.Builder(context).setCancelable(true).setTitle("提示").setMessage("您尚未登录，无法使用爱贝币支付")
                            .setNegativeButton("其他支付方式", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                            acount();
                        }
                    }).show();
                } else {
                    // Amounts are in cents, so dividing by 100 gives yuan, e.g. 1050 becomes
                    // "10.50".
                    int totalFee = Cashier.instance().getFinalPay(schema);
                    int discountFee = getDiscountFee(schema, totalFee);
                    DecimalFormat df = new DecimalFormat("0.00");
                    String totalYuan =  df.format((new BigDecimal(totalFee).divide(new BigDecimal(100))).doubleValue());
                    String discountYuan =  df.format((new BigDecimal(discountFee).divide(new BigDecimal(100))).doubleValue());
                    String message;
                    // With no fee (Discount at or below 100), the message just states the balance
                    // is insufficient; otherwise it also shows the total and the fee.
                    if (discountFee == 0) {
                        message = "爱贝币余额不足,无法完成支付!";
                    } else {
                        // The yuan strings are turned back into cents before being passed to
                        // AmountUtils.formatAmount, e.g. "10.50" gives 1050.0.
                        message = "您共需支付" + AmountUtils.formatAmount(Double.valueOf(totalYuan) * 100, "")
                                + "元，其中手续费"
                                + AmountUtils.formatAmount(Float.valueOf(discountYuan) * 100, "")
                                + "元。当前余额不足，请先进行充值!";
                    }

                    new CommonDialog.Builder(context).setCancelable(true).setTitle("提示").setMessage(message).setNegativeButton("其他支付方式", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                            Intent intent = new Intent();
                            // Top-up opens ChargeActivity without finishing this screen, so the
                            // user comes back to the same list afterwards.
                            intent.setClass(context, ChargeActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                }
            } else {
				
                // isprompt simply mirrors Discountfee > 0: a fee means a confirmation dialog, no
                // fee means jumping straight to the pay hub.
                boolean isprompt = true;
                int totalFee = Cashier.instance().getFinalPay(schema);
                int Discountfee = getDiscountFee(schema, totalFee);
                if (Discountfee > 0) {
                    isprompt = true;
                } else {
                    isprompt = false;
                }
                if (isprompt) {
                    // The total uses plain float division (1050 gives "10.5"), while the fee below
                    // is formatted to two decimals.
                    String promtmessage = "本次需支付" + (float) totalFee / 100 + "元";
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (Discountfee > 0) {
                        promtmessage += "，其中手续费"
                                + df.format((float) Discountfee / 100)
                                + "元";
                        // The dialog can't be cancelled, so the user must choose to pay or cancel;
                        // only "pay" reaches jumpToPayHub.
                        new CommonDialog.Builder(context)
                                .setTitle(schema.PayTypeDesc + "支付")
                                .setCancelable(false)
                                .setMessage(promtmessage)
                                .setPositiveButton("支  付",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                dialog.cancel();
                                                jumpToPayHub(schema);
                                            }
                                        })
                                .setNegativeButton(
                                        "取  消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                dialog.cancel();

                                            }
                                        })
                                .show();
                    }
                } else {
                    jumpToPayHub(schema);
                }
            }
            // The flag is restored right after the dialog is shown, not when the user answers it,
            // so the list takes taps again at once.
            SDKMain.isClick = true;
            return;
        }
        // Every other type is handed to the SDK payment flow; the context must be a PayHubActivity
        // or the cast throws.
        SDKMain.getInstance().startPay(SDKMain.getInstance().bulidPayInfo(schema), (PayHubActivity) context);

    }

    /**
     * Caches one row's child views, stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    final class ViewHolder {
        LinearLayout topLayout;
        LinearLayout bottomLayout;
        ImageView icon;
        TextView nameView;
        TextView msgView;
        TextView chargeButton;
        TextView recommendView;
        TextView discountView;
    }

    public class PayTypeListAdapter extends BaseAdapter {

        /**
         * Shadows the outer context; both hold the same object passed in from initLayout.
         */
        Context context;

        LayoutInflater inflater = null;


        public PayTypeListAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return payTypes.size();
        }

        /**
         * The click handler reads payTypes by position, so no item object or stable id is
         * provided.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rebinds every child's visibility on each call, because a recycled row may still show the
         * state of a different payment type.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; layout and ids are looked
            // up by name through ResourceIds.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceIds.getLayoutRes(context, "ipay_ui_pay_type_item"), parent, false);
                holder.topLayout = (LinearLayout) convertView.findViewById(ResourceIds.getIdRes(context, "ll_pay_type_item_top"));
                holder.bottomLayout = (LinearLayout) convertView.findViewById(ResourceIds.getIdRes(context, "ll_pay_type_item_bottom"));
                holder.recommendView = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_pay_type_recommend"));

                holder.nameView = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_pay_type_name"));
                holder.icon = (ImageView) convertView.findViewById(ResourceIds.getIdRes(context, "iv_pay_type_icon"));
                holder.discountView = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_pay_type_discount"));
                holder.msgView = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "tv_pay_type_msg"));

                holder.chargeButton = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "btn_charge"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Picks the icon by type; any type not listed, PAY_ACCOUNT_ViRTUAL included, gets the
            // aibeibi icon.
            Paytype_Schema schema = (Paytype_Schema) payTypes.get(position);
            int logId = 0;
            if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_ALIPAY) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_alipay");
            } else if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_TENPAY) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_tenpay");
            } else if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_DIANKA) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_gamecard");
            } else if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_SHENZHOUFU) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_phonecard");
            } else if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_FASTPAY) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_fastpay");
            } else if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_UPPAY) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_unionpay");
            } else if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_WEIXIN_PAY) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_weixin");
            } else if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_QQ_H5) {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_qqpay");
            } else {
                logId = ResourceIds.getDrawableRes(context, "ipay_icon_paytype_aibeibi");
            }

            holder.icon.setBackgroundResource(logId);
            holder.nameView.setText(schema.PayTypeDesc);

            // offDesc is keyed by the integer pay type; a missing key or an empty text hides the
            // recommendation tag.
            if (offDesc.containsKey(schema.PayType)) {
                String RecmdDesc = offDesc.get(schema.PayType);
                if (!TextUtils.isEmpty(RecmdDesc)) {
                    holder.recommendView.setVisibility(View.VISIBLE);
                    holder.recommendView.setText(RecmdDesc);
                } else {
                    holder.recommendView.setVisibility(View.GONE);
                }
            } else {
                holder.recommendView.setVisibility(View.GONE);
            }

            // Discount from 1 to 99 means a price cut; e.g. Discount 95 on amount 1000 gives
            // (100-95)*1000/100 = 50 cents, shown as "立减0.50元".
            if (schema.Discount > 0 && schema.Discount < 100) {
                // Integer division truncates, so a very small cut comes out as 0 and the label is
                // hidden.
                int coinnumber = (100 - schema.Discount) * amount / 100;
                if (coinnumber > 0) {
                    // Dividing a whole number by 100 leaves at most two decimals, so setScale(2)
                    // never needs rounding.
                    String discount = new BigDecimal(coinnumber).divide(new BigDecimal(100)).setScale(2).toString();
                    holder.discountView.setText("立减" + discount + "元");
                    holder.discountView.setVisibility(View.VISIBLE);
                } else {
                    holder.discountView.setVisibility(View.GONE);
                }
            } else {
                holder.discountView.setVisibility(View.GONE);
            }

            if (schema.PayType == Paytype_Schema.PAY_ACCOUNT_ViRTUAL) {
                // The balance is in cents; e.g. 1234 is shown as 123.4 coins (divided by 10) and
                // 12.34 yuan (divided by 100).
                String balance = new BigDecimal(Cashier.instance().getBalance()).divide(new BigDecimal(10)).setScale(1).toString();
                String balance_beibi = new BigDecimal(Cashier.instance().getBalance()).divide(new BigDecimal(100)).setScale(2).toString();
                Spanned spanned = Html.fromHtml("余额：<font color='#ef772e'>" + balance + "</font> 爱贝币（" + balance_beibi + "元）");
                holder.msgView.setText(spanned);
                holder.msgView.setVisibility(View.VISIBLE);
                // The top-up button appears only when the user status is "R" or "T"; "Q" and any
                // other status hide it.
                if (SDKMain.getInstance().getUserStatus().equals("Q") ||
                        (!SDKMain.getInstance().getUserStatus().equals("R") && !SDKMain.getInstance().getUserStatus().equals("T"))) {
                    holder.chargeButton.setVisibility(View.GONE);
                } else {
                    holder.chargeButton.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind, so a recycled row never keeps a
                    // listener from its earlier position.
                    holder.chargeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SessionTracker.logEvent("cashier_click_recharge", null);
                            Intent intent = new Intent();
                            intent.setClass(context, ChargeActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                holder.chargeButton.setVisibility(View.GONE);
                if (ptypeDesc != null) {
                    // ptypeDesc is keyed by the pay type as a string, unlike offDesc, which uses
                    // the integer.
                    String promptmsg = ptypeDesc.get(String.valueOf(schema.PayType));
                    if (promptmsg != null && !"".equals(promptmsg)) {
                        holder.msgView.setText(promptmsg);
                        holder.msgView.setVisibility(View.VISIBLE);
                    } else {
                        holder.msgView.setVisibility(View.GONE);
                    }
                } else {
                    holder.msgView.setVisibility(View.GONE);
                }
            }

            return convertView;

        }

    }


    // Fee charged on top of the base price when Discount is above 100.
    private static final int getDiscountFee(Paytype_Schema schema, int totalFee) {
        // Example: totalFee 1000 with Discount 103. Dividing gives 9.70 (scale 2, rounding mode 1,
        // which is ROUND_DOWN), times 100 gives a base of 970. The fee is 970*0.03 = 29.10, and
        // intValue truncates it to 29. Discount 100 or below returns 0.
        int discountFee = 0;
        if (schema.Discount > 100) {
            totalFee = new BigDecimal(totalFee).divide(new BigDecimal(schema.Discount), 2, 1)
                    .multiply(new BigDecimal(100)).intValue();
            // (Discount - 100) / 100 always terminates, since it divides by 100, so this divide
            // without a scale cannot throw.
            discountFee = new BigDecimal(totalFee).multiply(new BigDecimal(schema.Discount - 100).divide(new BigDecimal(100))).intValue();
        }
        return discountFee;
    }

    /**
     * Opens the in-app pay screen for FASTPAY or ViRTUAL and finishes the current PayHubActivity,
     * so the context must be one.
     */
    final void jumpToPayHub(Paytype_Schema schema) {

        // The && is evaluated before the ?:, so the flag is true only when the final pay exceeds
        // the no-password limit and the user type is "T".
        boolean isReqPayPwdLimit = Cashier.instance().getFinalPay(schema) > Cashier.instance().getNoPwdLimit()
                && Cashier.instance().getUserType().equals("T") ? true : false;
        if (isReqPayPwdLimit) {
            // Only ever set to 1 here and never reset, so a schema flagged once stays flagged for
            // later taps.
            schema.reqPayPwd = 1;
        }

        Intent intent = new Intent();
        // FASTPAY goes to MiniPayHubActivity and ViRTUAL to FenteNixHubActivity; the extras tell
        // the target screen the source and which type was picked.
        if (Paytype_Schema.PAY_ACCOUNT_FASTPAY == schema.PayType) {
            intent.setClass(context, MiniPayHubActivity.class);
        } else if (Paytype_Schema.PAY_ACCOUNT_ViRTUAL == schema.PayType) {
            intent.setClass(context, FenteNixHubActivity.class);
        }
        intent.putExtra("COME_TYPE", 1);
        intent.putExtra("PAY_TYPE_MARK", schema.PayType);
        intent.putExtra("PAY_TYPE_ISCHAEGE_MARK", false);
        context.startActivity(intent);
        ((PayHubActivity) context).finish();
    }


	

    /**
     * Builds a login request and hands it to SDKMain.userAuth; the context must be an Activity.
     */
    public void acount() {
        LoginEntity entity = new LoginEntity();
        entity.setRegType(3);
        entity.setIsAccountSw(true);
        entity.setShowReg(true);
        entity.setLogin(true);
        entity.setPhoneOccupied(true);
        entity.setCanBack(true);
        Open_Schema open_Schema = SDKMain.getInstance().getOpenSchema();
        // Open ID is flagged only when an open schema exists and its Bind is not -1; a null schema
        // counts as no open ID.
        if (open_Schema != null && open_Schema.Bind != -1) {
            entity.setHasOpenID(true);
        } else {
            entity.setHasOpenID(false);
        }
        SDKMain.getInstance().userAuth((Activity) context, entity);

    }

    /**
     * A ListView that lays out all its rows at full height instead of scrolling them.
     */
    public class MyListView extends ListView {
        public MyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,

                int heightMeasureSpec) {

            // A measure spec keeps its mode in the top two bits, so shifting right by 2 gives the
            // largest size that still fits; AT_MOST with that size makes the list measure every
            // row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

    /**
     * A GridView with the same full-height measuring as MyListView.
     */
    public class MyGridView extends GridView {
        public MyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,

                int heightMeasureSpec) {

            // Same huge AT_MOST height as in MyListView, so the grid reports the total height of
            // all its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

}
