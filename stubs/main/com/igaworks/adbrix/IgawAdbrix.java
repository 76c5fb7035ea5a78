/* Stand-in for IGAWorks adbrix analytics, which can't be reached here: it keeps the events it is given. */
package com.igaworks.adbrix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IgawAdbrix {

	public static final List<String> events = new CopyOnWriteArrayList<>();

	public static void buy(String event) {
		events.add(event);
	}
}
