package net.cyvenor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sample's status screen: the tapped offers still in the queue and the error log that
 * TapHistoryNotifier keeps, and the errors kept by the User that receives the rewards.
 */
public class StatusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuffer buf = new StringBuffer();
		try {
			buf.append("Tapped offers:\n");
			// A JSONException here skips the error section too; its message is shown instead.
			appendEntries(buf, TapHistoryNotifier.getQueueUsingJSONFormat());
			buf.append("\nErrors:\n");
			appendEntries(buf, TapHistoryNotifier.loadErrorsUsingJSON());
		} catch (JSONException e) {
			buf.append(e.getMessage()).append("\n");
		}
		// instanceof also rules out a null receiver.
		if (CyvenorFactory.activeAppInformation != null
				&& CyvenorFactory.activeAppInformation.getReceiver() instanceof User) {
			buf.append("\nUser errors:\n").append(
					((User) CyvenorFactory.activeAppInformation.getReceiver()).getErrorsText());
		}
		TextView text = new TextView(this);
		text.setText(buf.toString());
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}

	/**
	 * One line per entry of a JSON object of TapHistory entries keyed by appId.
	 */
	private void appendEntries(StringBuffer buf, String json) throws JSONException {
		// An empty stored string is read as no entries.
		JSONObject entries = new JSONObject(json.length() == 0 ? "{}" : json);
		if (entries.length() == 0) {
			buf.append("none\n");
		}
		for (Iterator<String> it = entries.keys(); it.hasNext();) {
			// Each value must be a JSON object; otherwise getJSONObject throws and the listing
			// stops.
			TapHistory entry = new TapHistory(this, entries.getJSONObject(it.next()));
			buf.append(entry.getAppId()).append(" ").append(entry.getAppName())
					.append(": status ").append(entry.getStatus());
			if (entry.getErrorCode().length() > 0) {
				buf.append(" (").append(entry.getErrorCode()).append(")");
			}
			buf.append("\n");
		}
	}
}
