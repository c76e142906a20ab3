package com.fentenix.interfaces.network.protocol.response;

/**
 * 解除绑定应答(同绑定应答)
 */
public class UnBindingAccountRsp extends BindingAccountRsp {
}
