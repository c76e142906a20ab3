/*
 * Mutable holder for one payment flow's state and for one input item's display settings. It holds
 * flags (started, finished, verified), strings (token, result, message, url) and item fields (key,
 * required, label, hint, tip). The started, finished and required flags have only mark methods
 * that set them to true, so nothing here turns them back off; a fresh instance is needed to begin
 * again.
 */
package com.fentenix.fastpay.model;

public final class PayState
{
  private String result;

  private boolean finished = false;
 
  private boolean started = false;

  private String token;

  /**
   * message and url start as empty strings, while result, token, key, label, hint and tip start as
   * null, so readers of those must allow for null.
   */
  private String message = "";

  private boolean verified = false;

  private String url = "";

  public final void markFinished()
  {
    finished = true;
  }

  public final boolean isStarted()
  {
    return started;
  }

  public final void markStarted()
  {
    started = true;
  }

  public final String getToken()
  {
    return token;
  }

  public final void setToken(
		  String token)
  {
    this.token = token;
  }

  public final String getResult()
  {
    return result;
  }

  public final void setResult(
		  String result)
  {
    this.result = result;
  }

  public final String getMessage()
  {
    return message;
  }

  public final void setMessage(
		  String message)
  {
    this.message = message;
  }

  public final boolean isVerified()
  {
    return verified;
  }

  public final void setVerified(
		  boolean verified)
  {
    this.verified = verified;
  }

  public final String getUrl()
  {
    return url;
  }

  public final void setUrl(
		  String url)
  {
    this.url = url;
  }

  /** 采集项：上送的名称、是否必填、名称、输入提示、下方提示 */
  private String key;
  private boolean required = false;
  private String label;
  private String hint;
  private boolean showTip = false;
  private String tip;

  public final String getKey()
  {
    return key;
  }

  public final void setKey(String key)
  {
    this.key = key;
  }

  public final boolean isRequired()
  {
    return required;
  }

  /**
   * Unlike the other item fields, required has no setter taking a value; once marked it stays true
   * for this instance.
   */
  public final void markRequired()
  {
    required = true;
  }

  public final String getLabel()
  {
    return label;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  public final String getHint()
  {
    return hint;
  }

  public final void setHint(String hint)
  {
    this.hint = hint;
  }

  public final boolean isShowTip()
  {
    return showTip;
  }

  public final void setShowTip(boolean showTip)
  {
    this.showTip = showTip;
  }

  public final String getTip()
  {
    return tip;
  }

  public final void setTip(String tip)
  {
    this.tip = tip;
  }
}
