/*
 * A callback pair reporting either a result object or an integer error code.
 */
package com.beltetec.oacguaa.listener;

public interface OnResultListener {

//成功
     void onSucceed(Object obj);

     void onError(int errorCode);

}
