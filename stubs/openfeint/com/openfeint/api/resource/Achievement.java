// Stand-in for the OpenFeint SDK's Achievement (the SDK can't be had): unlocks are kept in memory.
package com.openfeint.api.resource;

import java.util.HashSet;
import java.util.Set;

public class Achievement
{
	public interface UnlockCB
	{
		void onSuccess(boolean newUnlock);

		void onFailure(String exceptionMessage);
	}

	/** The ids unlocked so far. */
	public static final Set<String> unlocked = new HashSet<String>();

	private final String resourceID;

	public Achievement(String resourceID)
	{
		this.resourceID = resourceID;
	}

	public void unlock(UnlockCB cb)
	{
		if (resourceID == null)
		{
			cb.onFailure("no achievement id");
			return;
		}
		// Calls back at once on this thread, unlike the SDK, which answers only after a server
		// request.
		cb.onSuccess(unlocked.add(resourceID));
	}
}
