// Stand-in for the OpenFeint SDK's Leaderboard (the SDK can't be had): scores are kept in memory.
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard
{
	/** The scores sent so far, by board id. */
	public static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

	final String resourceID;

	public Leaderboard(String resourceID)
	{
		this.resourceID = resourceID;
	}
}
