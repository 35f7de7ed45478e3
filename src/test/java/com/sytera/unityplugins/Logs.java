/*
 * Collects, in logging order, only the message text of every log entry Robolectric captured under
 * one tag, so tests can assert whole sequences at once.
 */
package com.sytera.unityplugins;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The messages logged under a tag in this test: what reached Unity, Games or Analytics. */
public class Logs {

    public static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
