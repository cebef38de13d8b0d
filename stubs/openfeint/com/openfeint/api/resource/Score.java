// Stand-in for the OpenFeint SDK's Score (the SDK can't be had): submits to the in-memory board.
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.List;

public class Score
{
	public interface SubmitToCB
	{
		void onSuccess(boolean newHighScore);

		void onFailure(String exceptionMessage);
	}

	private final long score;

	public Score(long score)
	{
		this.score = score;
	}

	public void submitTo(Leaderboard board, SubmitToCB cb)
	{
		if (board == null)
		{
			cb.onFailure("no leaderboard");
			return;
		}
		// Kept in memory and answered at once, unlike the SDK, which answers after a server
		// request.
		List<Long> sent = Leaderboard.scores.computeIfAbsent(board.resourceID, id -> new ArrayList<Long>());
		boolean newHighScore = sent.stream().allMatch(s -> s < score);
		sent.add(score);
		cb.onSuccess(newHighScore);
	}
}
