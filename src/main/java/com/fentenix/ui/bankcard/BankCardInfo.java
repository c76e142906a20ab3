/*
 * Holds one bank card's details as a mutable value object filled through setters. Bank name, card
 * type, last number and the default flag can be read back, while bank code, card number and sort
 * order are write-only here. The default flag starts false and can only be cleared.
 */
package com.fentenix.ui.bankcard;

public final class BankCardInfo {
    private String bankCode;
    private String bankName;
    private String cardNo;
    private String cardType;
    private boolean defaultFlag;

    /**
     * Boxed, so it stays null until setSortOrder is called.
     */
    private Integer sortOrder;
    private String lastNo;

	public boolean isDefault() {
		return defaultFlag;
	}

	public void clearDefault() {
		this.defaultFlag = false;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getLastNo() {
		return lastNo;
	}

	public void setLastNo(String lastNo) {
		this.lastNo = lastNo;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
}
