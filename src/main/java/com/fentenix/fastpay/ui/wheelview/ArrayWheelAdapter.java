package com.fentenix.fastpay.ui.wheelview;

/**
 * 以数组为数据的滚轮适配器
 */
public class ArrayWheelAdapter {
	private String[] items;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}
}
