/*
 * Mutable holder for card strings plus a display label/value pair; each setter stores whatever is
 * passed, null included.
 */
package com.fentenix.fastpay.model;

public final class BankCardInfo
{
  private boolean flagged = false;
  private String validate_num;
  /**
   * Starts as an empty string rather than null, unlike the validate number.
   */
  private String cardtop_up = "";

  public final void markFlagged()
  {
    flagged = true;
  }

  public final String getValidateNum()
  {
    return validate_num;
  }

  public final void setValidateNum(String str)
  {
    validate_num = str;
  }

  public final String getCardTopUp()
  {
    return cardtop_up;
  }

  public final void setCardTopUp(String str)
  {
    cardtop_up = str;
  }

  /** 展示项：名称和值 */
  private String label;
  private String value;

  /**
   * Sets both display fields to empty strings; before this call they are null.
   */
  public final void init()
  {
    label = "";
    value = "";
  }

  public final String getLabel()
  {
    return label;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  public final String getValue()
  {
    return value;
  }

  public final void setValue(String value)
  {
    this.value = value;
  }
}
