/*
 * Touches are gathered on the UI thread into the static touch_list, which the renderer drains on
 * the GL thread. The view's lifecycle also drives the music: pausing stops it through the
 * renderer, and a surface made again resumes it.
 */
package com.dorbelia.revenge;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * The game's GL view: makes and sets its MoobRenderer and queues touches for the renderer to hand
 * to the engine on the GL thread.
 */
class MoobGLSurface extends GLSurfaceView
{
	/** One queued touch: the masked action, the pointer's position and its id. */
	static class Touch
	{
		int act, x, y, id;

		Touch(int act, int x, int y, int id)
		{
			this.act = act;
			this.x = x;
			this.y = y;
			this.id = id;
		}
	}

	// false until the renderer's first onSurfaceChanged
	static boolean bLoadRender = false;
	// filled on the UI thread, emptied on the GL thread
	static Vector<Touch> touch_list = new Vector<Touch>();

	MoobRenderer mRenderer;

	public MoobGLSurface(Context context)
	{
		super(context);
		mRenderer = new MoobRenderer(context);
		setRenderer(mRenderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int act = event.getActionMasked();
		// A move carries every pointer's latest position, so all are queued; other actions concern
		// one pointer, e.g. a second finger lifting queues only the pointer at the action index.
		if (act == MotionEvent.ACTION_MOVE)
		{
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				queueTouch(act, event, i);
			}
		}
		else
		{
			queueTouch(act, event, event.getActionIndex());
		}
		// Returning true takes the gesture, so its later move and up events also come here.
		return true;
	}

	private static void queueTouch(int act, MotionEvent event, int index)
	{
		touch_list.add(new Touch(act, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index)));
	}

	@Override
	public void onPause()
	{
		mRenderer.stopMusic();
		super.onPause();
	}

	// called by the renderer when the surface was made again
	void DidBecomeActive()
	{
		MoobRenderer.resumeMusic();
	}
}
