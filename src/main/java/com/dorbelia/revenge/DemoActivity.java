/*
 * Static fields give the view, renderer and tests the running activity's state without a
 * reference; each onCreate overwrites FULL_PATH and mGLView, so after a recreate they name the new
 * view, and pause and resume are passed on to it.
 */
package com.dorbelia.revenge;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's start: loads the native engine, tells it where its data is and shows the GL view.
 */
public class DemoActivity extends Activity
{
	static int g_iScreenWidth;
	static int g_iScreenHeight;
	// the installed package file that the engine reads its data from
	static String FULL_PATH;
	static MoobGLSurface mGLView;

	static
	{
		System.loadLibrary("moob");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FULL_PATH = getPackageResourcePath();
		mGLView = new MoobGLSurface(this);
		setContentView(mGLView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.onResume();
	}
}
