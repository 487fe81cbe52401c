// Stands for the Kochava tracker's EventParameters: a standard event and the values set on it.
package com.kochava.android.tracker;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventParameters {
	private final EventType type;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public EventParameters(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return type;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public void price(float price) {
		values.put("price", price);
	}

	public void quantity(float quantity) {
		values.put("quantity", quantity);
	}

	public void receiptId(String receiptId) {
		values.put("receiptId", receiptId);
	}

	public void orderId(String orderId) {
		values.put("orderId", orderId);
	}

	public void userId(String userId) {
		values.put("userId", userId);
	}

	public void userName(String userName) {
		values.put("userName", userName);
	}

	public void date(Date date) {
		values.put("date", date.getTime());
	}

	public void currency(String currency) {
		values.put("currency", currency);
	}

	@Override
	public String toString() {
		return type + " " + values;
	}
}
