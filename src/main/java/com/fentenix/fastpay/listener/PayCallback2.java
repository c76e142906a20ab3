/*
 * Three no-argument notifications reporting a payment outcome: success, failure or cancellation.
 */
package com.fentenix.fastpay.listener;

public abstract interface PayCallback2
{
  public abstract void  onPaySuccess();

  public abstract void  onPayFail();

  public abstract void  onPayCancel();
}
