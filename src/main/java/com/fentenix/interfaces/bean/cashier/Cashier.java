package com.fentenix.interfaces.bean.cashier;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 收银台数据：订单、账户、可用支付方式及充值方式
 */
public class Cashier {
	private static Cashier instance = null;

	private Order_Schema order = new Order_Schema();
	private Account_Schema account = new Account_Schema();
	private ArrayList<Paytype_Schema> payTypes = new ArrayList<Paytype_Schema>();
	private ArrayList<Paytype_Schema> chargeTypes = new ArrayList<Paytype_Schema>();
	private Paytype_Schema currPaytype = new Paytype_Schema();

	public static synchronized Cashier instance() {
		if (instance == null) {
			instance = new Cashier();
		}
		return instance;
	}

	public static synchronized void destroy() {
		instance = null;
	}

	/** 订单费用信息(交易号、计费点、商品名称、价格) */
	public void notifyFeeInfo(Order_Schema order_Schema) {
		if (order_Schema != null) {
			order = order_Schema;
		}
	}

	/** 订单可用的支付方式 */
	public void notifyPayTypeInfo(Order_Schema order_Schema) {
		if (order_Schema != null && order_Schema.PayTypeList != null) {
			payTypes = new ArrayList<Paytype_Schema>(Arrays.asList(order_Schema.PayTypeList));
		}
	}

	public void notifyAccountInfo(Account_Schema account_Schema) {
		if (account_Schema != null) {
			account = account_Schema;
		}
	}

	public void notifyChargeTypeInfo(Paytype_Schema[] types) {
		if (types != null) {
			chargeTypes = new ArrayList<Paytype_Schema>(Arrays.asList(types));
		}
	}

	public Order_Schema getOrder() {
		return order;
	}

	public Account_Schema getAccount() {
		return account;
	}

	public ArrayList<Paytype_Schema> getPayTypes() {
		return payTypes;
	}

	public ArrayList<Paytype_Schema> getChargeTypes() {
		return chargeTypes;
	}

	public Paytype_Schema getPayType(int code) {
		return find(payTypes, code);
	}

	public Paytype_Schema getChargeType(int code) {
		return find(chargeTypes, code);
	}

	private static Paytype_Schema find(ArrayList<Paytype_Schema> types, int code) {
		for (Paytype_Schema type : types) {
			if (type.PayType == code) {
				return type;
			}
		}
		return null;
	}

	/** 当前订单所用的支付方式 */
	public Paytype_Schema getmCurrPaytypeSchema() {
		return currPaytype;
	}

	public void setmCurrPaytypeSchema(Paytype_Schema paytype) {
		currPaytype = paytype;
	}

	/** 小额免密额度(分) */
	public int getNoPwdLimit() {
		String limit = PayConfigHelper.getInstance().get(PayConfigHelper.KEY_NOPWD);
		return TextUtils.isEmpty(limit) ? 0 : Integer.parseInt(limit);
	}

	public String getUserType() {
		return TextUtils.isEmpty(account.UserType) ? "Q" : account.UserType;
	}

	/** 该支付方式的实付金额(分)：Discount 低于 100 为折扣，高于 100 含手续费 */
	public int getFinalPay(Paytype_Schema paytype) {
		if (paytype == null || paytype.Discount == 0 || paytype.Discount == 100) {
			return order.Price;
		}
		return order.Price * paytype.Discount / 100;
	}

	public long getBalance() {
		return account.Balance;
	}
}
