package com.fentenix.interfaces.network.protocol.request;

/**
 * 查询订单结果
 */
public class QueryReq extends BodyRequest {
	public QueryReq(String orderId) {
		super(103);
		put("OrderID", orderId);
	}
}
