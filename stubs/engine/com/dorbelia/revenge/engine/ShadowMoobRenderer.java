// Stand-in for the game's native engine (not in the project): a Robolectric shadow of
// MoobRenderer's natives that records what it is handed and returns once what a run puts in.
package com.dorbelia.revenge.engine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.dorbelia.revenge.MoobRenderer")
public class ShadowMoobRenderer
{
	public static String initPath;
	public static int initGL;
	public static int width;
	public static int height;
	public static int frames;
	public static final List<int[]> touches = new ArrayList<int[]>();
	/** Handed back once by the next call, then 0. */
	public static int achievement;
	public static int sendScore;
	public static int scoreL1;

	@Implementation
	protected static void nativeInit(String fullPath)
	{
		initPath = fullPath;
	}

	@Implementation
	protected static void nativeInitGL()
	{
		initGL++;
	}

	@Implementation
	protected static void nativeResize(int w, int h)
	{
		width = w;
		height = h;
	}

	@Implementation
	protected static void nativeRender()
	{
		frames++;
	}

	@Implementation
	protected static void nativeTouch(int act, int x, int y, int id)
	{
		touches.add(new int[] {act, x, y, id});
	}

	@Implementation
	protected static int nativeAchivments()
	{
		int value = achievement;
		achievement = 0;
		return value;
	}

	@Implementation
	protected static int nativeSendScore()
	{
		int value = sendScore;
		sendScore = 0;
		return value;
	}

	@Implementation
	protected static int nativeScoreL1()
	{
		int value = scoreL1;
		scoreL1 = 0;
		return value;
	}

	@Resetter
	public static void reset()
	{
		initPath = null;
		initGL = 0;
		width = 0;
		height = 0;
		frames = 0;
		touches.clear();
		achievement = 0;
		sendScore = 0;
		scoreL1 = 0;
	}
}
