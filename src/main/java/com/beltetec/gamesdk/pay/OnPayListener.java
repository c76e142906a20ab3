package com.beltetec.gamesdk.pay;

/**
 * 支付状态回调接口
 *
 */
public interface OnPayListener {
	/**
	 * 支付成功
	 * @param data
	 */
	public void onPayComplete(String data);
	/**
	 * 支付失败
	 * @param data
	 */
	public void onPayErr(String data);
	/**
	 * 支付取消
	 */
	public void onPayCancel();
}
