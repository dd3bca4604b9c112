/*
 * Receives a finished task's result map; PushGameStateInfoTask calls it from onPostExecute.
 */
package com.callalin.kartriderrush;

import java.util.Map;

public interface TaskTermination {

	void callBack(Map<String, String> result);
}
