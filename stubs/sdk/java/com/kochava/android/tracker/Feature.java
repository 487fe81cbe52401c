// Stands for the Kochava tracker (Feature): nothing is sent anywhere; each tracker keeps its app id,
// and every event it is given is recorded in StandIns.calls as "Feature.event: <app id> <name> <data>"
// or "Feature.eventStandard: <app id> <type> {values}".
package com.kochava.android.tracker;

import android.content.Context;

import java.util.Map;

import standin.StandIns;

public class Feature {
	private final String appId;

	public Feature(Context context, Map<String, Object> params) {
		Object id = params.get(INPUTITEMS.KOCHAVA_APP_ID);
		appId = id == null ? null : String.valueOf(id);
		StandIns.record("Feature", "init: " + appId);
	}

	public void event(String eventName, String eventData) {
		StandIns.record("Feature", "event: " + appId + " " + eventName + " " + eventData);
	}

	public void eventStandard(EventParameters parameters) {
		StandIns.record("Feature", "eventStandard: " + appId + " " + parameters);
	}

	public static final class INPUTITEMS {
		public static final String KOCHAVA_APP_ID = "kochava_app_id";

		private INPUTITEMS() {
		}
	}
}
