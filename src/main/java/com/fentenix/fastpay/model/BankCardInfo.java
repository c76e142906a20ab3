package com.fentenix.fastpay.model;

public final class BankCardInfo
{
  private boolean flagged = false;
  private String validate_num;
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
}
