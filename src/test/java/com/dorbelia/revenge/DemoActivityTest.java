package com.dorbelia.revenge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorbelia.revenge.engine.ShadowMoobRenderer;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game from its launcher intent and drives the renderer as the GL thread would. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest
{
	private ActivityController<? extends Activity> controller;
	private MoobRenderer renderer;

	@Before
	public void startFromLauncher() throws Exception
	{
		// Reports every data source as 1000 ms long with no preparation delay, so the renderer's
		// players can prepare and play without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Clearing bLoadRender makes the next surfaceMade take the first-surface path again.
		ShadowMoobRenderer.reset();
		MoobGLSurface.bLoadRender = false;
		MoobGLSurface.touch_list.clear();
		// Resolves the launch target from the manifest, so launcherStartsTheGame also proves that
		// the launcher entry names DemoActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dorbelia.revenge");
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(start, launch).setup();
		renderer = DemoActivity.mGLView.mRenderer;
	}

	private void surfaceMade(int w, int h)
	{
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, w, h);
	}

	@Test
	public void launcherStartsTheGame()
	{
		Activity activity = controller.get();
		assertTrue(activity instanceof DemoActivity);
		assertEquals(activity.getPackageResourcePath(), DemoActivity.FULL_PATH);
		assertSame(DemoActivity.mGLView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		// Building the renderer alone must set both tracks looping and load 22 effects into
		// soundPoolMap.
		assertTrue(MoobRenderer.mediaPlayerMenu.isLooping());
		assertTrue(MoobRenderer.mediaPlayerGamePlay.isLooping());
		assertEquals(22, ((Map<?, ?>) ReflectionHelpers.getStaticField(MoobRenderer.class, "soundPoolMap")).size());
	}

	@Test
	public void firstSurfaceInitsEngineAndLaterOneRebuildsGL()
	{
		surfaceMade(800, 480);
		// The first surface passes the package path to nativeInit and sizes the engine, but does
		// not call nativeInitGL.
		assertEquals(DemoActivity.FULL_PATH, ShadowMoobRenderer.initPath);
		assertEquals(0, ShadowMoobRenderer.initGL);
		assertEquals(800, DemoActivity.g_iScreenWidth);
		assertEquals(480, DemoActivity.g_iScreenHeight);
		assertArrayEquals(new int[] {800, 480}, new int[] {ShadowMoobRenderer.width, ShadowMoobRenderer.height});

		// Cleared so the next check can tell that a second surface skips nativeInit and only
		// rebuilds GL once and resizes.
		ShadowMoobRenderer.initPath = null;
		surfaceMade(480, 320);
		assertNull(ShadowMoobRenderer.initPath);
		assertEquals(1, ShadowMoobRenderer.initGL);
		assertEquals(480, DemoActivity.g_iScreenWidth);
		assertArrayEquals(new int[] {480, 320}, new int[] {ShadowMoobRenderer.width, ShadowMoobRenderer.height});
	}

	@Test
	public void eachFrameHandsOnTheHeadOfTheTouchQueue()
	{
		DemoActivity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		DemoActivity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
		// Two touches are queued, but each frame hands on only the head, so the up waits for the
		// second frame; the third finds the queue empty yet still renders.
		renderer.onDrawFrame(null);
		assertEquals(1, ShadowMoobRenderer.touches.size());
		assertArrayEquals(new int[] {MotionEvent.ACTION_DOWN, 10, 20, 0}, ShadowMoobRenderer.touches.get(0));
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		assertEquals(2, ShadowMoobRenderer.touches.size());
		assertArrayEquals(new int[] {MotionEvent.ACTION_UP, 30, 40, 0}, ShadowMoobRenderer.touches.get(1));
		assertEquals(3, ShadowMoobRenderer.frames);
	}

	@Test
	public void moveQueuesEveryPointerAndPointerUpOnlyItsOwn()
	{
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		ids[0].id = 0;
		ids[1].id = 7;
		at[0].x = 1;
		at[1].x = 5;
		// Two pointers, ids 0 and 7 at x 1 and 5; the move must queue one Touch for each, in
		// pointer order.
		DemoActivity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The index bits hold 1, so getActionMasked gives plain ACTION_POINTER_UP and
		// getActionIndex picks the second pointer: one Touch with x 5 and id 7, for 3 queued in
		// all.
		int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		DemoActivity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, pointerUp, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(3, MoobGLSurface.touch_list.size());
		assertEquals(0, MoobGLSurface.touch_list.get(0).id);
		assertEquals(7, MoobGLSurface.touch_list.get(1).id);
		MoobGLSurface.Touch up = MoobGLSurface.touch_list.get(2);
		assertArrayEquals(new int[] {MotionEvent.ACTION_POINTER_UP, 5, 7}, new int[] {up.act, up.x, up.id});
	}

	@Test
	public void effectsPlayUntilMuted()
	{
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(MoobRenderer.class, "soundPool"));
		pool.clearPlayed();
		// stopSoundOnAndroid takes a flag: 1 lets effects play and 0 silences them, as the dog_die
		// checks show; index 0 plays arrow_hit and 21 plays player_shoot.
		MoobRenderer.stopSoundOnAndroid(1);
		MoobRenderer.playSoundOnAndroid(0);
		MoobRenderer.playSoundOnAndroid(21);
		assertTrue(pool.wasResourcePlayed(R.raw.arrow_hit));
		assertTrue(pool.wasResourcePlayed(R.raw.player_shoot));

		MoobRenderer.stopSoundOnAndroid(0);
		MoobRenderer.playSoundOnAndroid(5);
		assertFalse(pool.wasResourcePlayed(R.raw.dog_die));
		MoobRenderer.stopSoundOnAndroid(1);
		MoobRenderer.playSoundOnAndroid(5);
		assertTrue(pool.wasResourcePlayed(R.raw.dog_die));
	}

	@Test
	public void musicSwitchesTracksAndRewindsTheOther()
	{
		MediaPlayer menu = MoobRenderer.mediaPlayerMenu;
		MediaPlayer game = MoobRenderer.mediaPlayerGamePlay;
		MoobRenderer.playMusicOnAndroid(0);
		// Advancing the main looper moves the shadow player's clock, so the menu track shows a
		// position above 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(menu.getCurrentPosition() > 0);
		MoobRenderer.playMusicOnAndroid(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isPlaying());
		assertFalse(menu.isPlaying());
		// Switching to the game track stops the menu and rewinds it to 0.
		assertEquals(0, menu.getCurrentPosition());

		// Track 2 leaves the game track playing and the menu stopped; stopMusicOnAndroid(0) then
		// stops the game track.
		MoobRenderer.playMusicOnAndroid(2);
		assertTrue(game.isPlaying());
		assertFalse(menu.isPlaying());
		MoobRenderer.stopMusicOnAndroid(0);
		assertFalse(game.isPlaying());
		assertEquals(R.raw.night_cave_96, MoobRenderer.getMusicID(0));
		assertEquals(R.raw.whimsy_groove_96, MoobRenderer.getMusicID(1));
	}

	@Test
	public void pauseRecordsTheTrackAndReturnRestartsIt()
	{
		surfaceMade(800, 480);
		MoobRenderer.playMusicOnAndroid(1);
		// Pausing stops the game track; the resume plus a new surface must start that same track
		// again, not the menu.
		controller.pause();
		assertFalse(MoobRenderer.mediaPlayerGamePlay.isPlaying());
		controller.resume();
		surfaceMade(800, 480);
		assertTrue(MoobRenderer.mediaPlayerGamePlay.isPlaying());
		assertFalse(MoobRenderer.mediaPlayerMenu.isPlaying());

		// a rotation makes a new renderer: the old players are released, the new one takes over
		MediaPlayer old = MoobRenderer.mediaPlayerGamePlay;
		controller.recreate();
		// The field still holds the old renderer; recreate made a new activity, view and renderer
		// through onCreate.
		renderer = DemoActivity.mGLView.mRenderer;
		surfaceMade(480, 800);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		assertTrue(MoobRenderer.mediaPlayerGamePlay.isPlaying());
	}

	@Test
	public void earnedAchievementIsUnlocked()
	{
		Achievement.unlocked.clear();
		ShadowMoobRenderer.achievement = MoobRenderer.AchivList.ACH_none.ordinal();
		// ACH_none yields no unlock; the shadow hands each value over once, so ACH_Archer unlocks
		// on one frame only, under the id expected below.
		renderer.onDrawFrame(null);
		assertTrue(Achievement.unlocked.isEmpty());
		ShadowMoobRenderer.achievement = MoobRenderer.AchivList.ACH_Archer.ordinal();
		renderer.onDrawFrame(null);
		assertEquals(Set.of("1672622"), Achievement.unlocked);
	}

	@Test
	public void reportedScoreIsSubmittedToL1()
	{
		Leaderboard.scores.clear();
		ShadowMoobRenderer.scoreL1 = 120;
		renderer.onDrawFrame(null);
		assertTrue(Leaderboard.scores.isEmpty());
		ShadowMoobRenderer.sendScore = 1;
		// The first frame sent nothing, and scoreL1 still held 120 for this one, which shows the
		// renderer reads the L1 score only on a frame that reports a score to send.
		renderer.onDrawFrame(null);
		assertEquals(Map.of("l1", List.of(120L)), Leaderboard.scores);
	}
}
