/*
 * Callback pair through which ConnectorApi delivers JSON data or a failure.
 */
package com.example.vogueapi;

import org.json.JSONObject;

public interface ConnectorListener
{
	public void onTaskCompleted(JSONObject data);
	public void onTaskCancelled();
}
