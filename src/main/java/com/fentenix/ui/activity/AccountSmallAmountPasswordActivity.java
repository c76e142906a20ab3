package com.fentenix.ui.activity;

/**
 * 支付成功后引导设置支付密码(小额免密之外的支付需要)，完成后以 RESULT_OK 返回收银台
 */
public class AccountSmallAmountPasswordActivity extends AccountModifyPasswordActivity {

	@Override
	protected String getFirstTip() {
		return "支付成功！请设置6位数字支付密码，保障账户安全";
	}
}
