package com.fentenix.fastpay.model;

public final class PayState
{
  private String result;

  private boolean finished = false;
 
  private boolean started = false;

  private String token;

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
		  String pStateCode)
  {
    this.result = pStateCode;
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
}
