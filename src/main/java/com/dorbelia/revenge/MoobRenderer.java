/*
 * Connects a GL surface to native game code and to Android audio and a leaderboard and achievement
 * service. The constructor creates two looping MediaPlayers, one for menu music and one for
 * gameplay music. The first constructor call also loads the 22 effect sounds into a static
 * SoundPool. The static music and sound methods dereference those players and the pool, so a
 * renderer must be built before they are called. Surface callbacks run native setup once and then
 * resize on every change. Each frame passes one queued touch to native code, renders, and then
 * polls native code for an achievement to unlock and a score to submit.
 */
package com.dorbelia.revenge;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MoobRenderer 
implements GLSurfaceView.Renderer 
{
	static SoundPool sp;
	/**
	 * Raw resource IDs for the effects, declared in order. Each serves both as the file to load
	 * and as the key in soundPoolMap, and getSoundId maps index n to S(n+1).
	 */
	public static final int S1 = 		R.raw.arrow_hit; 
	public static final int S2 = 		R.raw.arrow_missed; 
	public static final int S3 = 		R.raw.bird_die; 
	public static final int S4 = 		R.raw.bomb_explode; 
	public static final int S5 = 		R.raw.dog_attack_1; 
	public static final int S6 = 		R.raw.dog_die; 
	public static final int S7 = 		R.raw.dog1; 
	public static final int S8 = 		R.raw.dragon_die; 
	public static final int S9 = 		R.raw.dragon_fire; 
	public static final int S10 = 	R.raw.dragon_fireball; 
	public static final int S11 = 	R.raw.earthquake; 
	public static final int S12 = 	R.raw.enemy_archer_die; 
	public static final int S13 = 	R.raw.enemy_axe_die; 
	public static final int S14 = 	R.raw.enemy_boss_die; 
	public static final int S15 = 	R.raw.enemy_boss_hit; 
	public static final int S16 = 	R.raw.enemy_shoot; 
	public static final int S17 = 	R.raw.enemy_sword_hit; 
	public static final int S18 = 	R.raw.granade_explosion; 
	public static final int S19 = 	R.raw.granade_throw; 
	public static final int S20 = 	R.raw.lighting_strike; 
	public static final int S21 = 	R.raw.player_die; 
	public static final int S22 = 	R.raw.player_shoot; 
	private static SoundPool soundPool;
	/**
	 * Maps each raw resource ID to the sample ID that SoundPool.load returned. The map is raw, so
	 * playSound casts the looked-up value to Integer.
	 */
	private static HashMap soundPoolMap;
	private static boolean loadOF = false;
	
	
	/**
	 * Builds a pool that can play up to 22 streams at once on the music stream, then loads every
	 * effect. SoundPool loads asynchronously, so a sound played before its load finishes may be
	 * silent.
	 */
	public static void initSounds(Context context)
	{
		Log.v("DORIMEN","INIT SOUNDS");
		 soundPool = new SoundPool(22, AudioManager.STREAM_MUSIC ,100);
		
		 soundPoolMap = new HashMap(22);		 
		 soundPoolMap.put(S1, soundPool.load(context, S1, 1));	
		 soundPoolMap.put(S2, soundPool.load(context, S2, 2));
		 soundPoolMap.put(S3, soundPool.load(context, S3, 3));
		 soundPoolMap.put(S4, soundPool.load(context, S4, 4));
		 soundPoolMap.put(S5, soundPool.load(context, S5, 5));
		 soundPoolMap.put(S6, soundPool.load(context, S6, 6));
		 soundPoolMap.put(S7, soundPool.load(context, S7, 7));
		 soundPoolMap.put(S8, soundPool.load(context, S8,8));
		 soundPoolMap.put(S9, soundPool.load(context, S9, 9));
		 soundPoolMap.put(S10, soundPool.load(context, S10, 10));
		 soundPoolMap.put(S11, soundPool.load(context, S11, 11));
		 soundPoolMap.put(S12, soundPool.load(context, S12, 12));
		 soundPoolMap.put(S13, soundPool.load(context, S13, 13));
		 soundPoolMap.put(S14, soundPool.load(context, S14, 14));
		 soundPoolMap.put(S15, soundPool.load(context, S15, 15));
		 soundPoolMap.put(S16, soundPool.load(context, S16, 16));
		 soundPoolMap.put(S17, soundPool.load(context, S17, 17));
		 soundPoolMap.put(S18, soundPool.load(context, S18, 18));
		 soundPoolMap.put(S19, soundPool.load(context, S19, 19));
		 soundPoolMap.put(S20, soundPool.load(context, S20, 20));
		 soundPoolMap.put(S21, soundPool.load(context, S21, 21));
		 soundPoolMap.put(S22, soundPool.load(context, S22, 22));
	
	}
	
	/**
	 * Effects play only while isSoundPlaying is 1. The game's index goes through getSoundId and
	 * then through the map. Example: index 3 gives S4 (bomb_explode), then its sample ID, played
	 * at full volume with priority 1 at normal rate. An index outside 0–21 gives 0, which is never
	 * a resource ID, so the lookup yields null and unboxing it throws NullPointerException.
	 */
	public static void playSound(Context context, int soundID) 
	{
		if(isSoundPlaying == 1)
		{
			float volume = 1f;
			// plays once; a loop argument of -1 would loop the sound
			soundPool.play((Integer)soundPoolMap.get(getSoundId(soundID)), volume, volume, 1, 0, 1f);
		}
	}
	
	private static final String TAG = "Renderer";
	/**
	 * Static, so each new renderer overwrites it, and playSoundOnAndroid uses whichever context
	 * was stored last.
	 */
	private static Context context;

	
	public MoobRenderer (Context context) 
	{
		this.context = context;
		Log.i(TAG,"MoobRenderer (Context context)");
		
		// players left by an earlier renderer are released before they are replaced
		if (mediaPlayerMenu != null) mediaPlayerMenu.release();
		if (mediaPlayerGamePlay != null) mediaPlayerGamePlay.release();
		// M1 and M2 are static finals declared further down, so they are already set here.
		mediaPlayerMenu = MediaPlayer.create(context ,M1 );
		mediaPlayerMenu.setLooping(true);
		mediaPlayerGamePlay = MediaPlayer.create(context , M2);
		mediaPlayerGamePlay.setLooping(true);
		
		// Add sound pool sounds
		if(soundPool == null || soundPoolMap == null)
		{
			// Only the first renderer loads sounds. Later renderers reuse the existing pool and
			// map.
			initSounds(context);
		}
		// placeholder board id: the code names none for l1
		l1 = new Leaderboard("l1");
	};
		
	
	
	/**
	 * Screen size stays 0 until onSurfaceChanged supplies real values. nativeInit runs only while
	 * bLoadRender is still false, before the first onSurfaceChanged has set it.
	 */
	@Override
	public void onSurfaceCreated(GL10 a_gl, EGLConfig a_config) 	
	{
		DemoActivity.g_iScreenWidth = 0;
		DemoActivity.g_iScreenHeight = 0;
		
		if (!MoobGLSurface.bLoadRender) 
		{	
			Log.i(TAG,"onSurfaceCreated = " + DemoActivity.FULL_PATH);
			nativeInit (DemoActivity.FULL_PATH);
		}	

	};


	@Override
	public void onSurfaceChanged(GL10 a_gl, int a_w, int a_h) 	
	{

		// The first change after a load only sets the flag. Any later change counts as a recreated
		// surface, so GL state is rebuilt with nativeInitGL and the view is told it is active
		// again, but only if the view exists. Both paths then store the size and call
		// nativeResize.
		if (!MoobGLSurface.bLoadRender) 
		{
			MoobGLSurface.bLoadRender = true;
		}
		else
		{
			if (DemoActivity.mGLView != null)
			{
				nativeInitGL();
				DemoActivity.mGLView.DidBecomeActive();
			}
		}
		
		
		DemoActivity.g_iScreenWidth = a_w;
		DemoActivity.g_iScreenHeight =  a_h;
		nativeResize (a_w, a_h);
		
	};
		
	
	private static native void 	nativeInit 				(String FULL_PATH);


	private static native void 	nativeInitGL 			();
	private static native void 	nativeResize 			(int width, int height);
	private static native void 	nativeRender 			();
	private static native void 	nativeTouch 				(int act, int x, int y,int id);

	private static native int 	nativePlaySound			();
	private static native int 	nativeStopSound			();
	private static native int 	nativePlaySoundLoop	();
	
	private static native int 	nativeOpenTwitter		();
	private static native int 	nativeOpenFaceBook	();
	private static native void 	nativeFaceBookComplete	();
	
	private static native int 	nativeSendScore			();
	
	private static native int 	nativeDaily				();
	
	private static native int 	nativeScoreL1			();
	private static native int 	nativeScoreL2			();
	private static native int 	nativeScoreL3			();
	
	private static native int 	nativeAchivments			();
	
	private static native int 	nativeOpenLeaderboard			();
	
	private static native int 	nativeBuyFeatureCoins			();
	
	private static native int 	nativeHeyzap			();
	
	
	private static native int 	nativeVideo			();	
	
	private static native int 	nativeGameFeed			();
	
	private static native int 	nativeTellaFriend			();
	
	private static native int 	nativeVoidCall			();
	
	// ENUM FOR  "VoidCall" FUNC
	enum VoidCallList
	{
		/**
		 * Ordinals are the integer codes for this list, with VCL_none being 0.
		 */
		VCL_none,
		VCL_OpenDialogName,
		VCL_GetScores,
		VCL_OpenOF,
		VCL_OpenLeaderboards,
		VCL_OpenAchievements,
		VCL_OpenMoreApps,
		VCL_Heyzap,
		VCL_Buy,
		VCL_ShowAds,
		VCL_HideAds,
		VCL_InitJava,
	}
	
	// ENUM FOR ACHIVMENTS
	enum AchivList
	{
		/**
		 * nativeAchivments returns one of these ordinals, and unlockAchievement compares against
		 * them. Reordering the constants would therefore change which achievement unlocks.
		 * ACH_none (0) means there is nothing to unlock.
		 */
		ACH_none,
		ACH_First_blood,
		ACH_Private_Soldier,
		ACH_Sergeant,
		ACH_Major,
		ACH_Colonel,
		ACH_General,
		ACH_HeadShot,
		ACH_Archer,
		ACH_Sniper,
		ACH_Bringer_of_War,
		ACH_Robin_Hood,
		ACH_Yeah_Baby,
		ACH_Lets_rock,
		ACH_Bomber_man,
		ACH_Demolition_man,
		ACH_Pyromaniac,
		ACH_Lucky_man,
		ACH_World_Shaker,
		ACH_Lightning_master,
		ACH_Master_of_dragons,
		ACH_Healer,
		ACH_Dogs_hunter,
		ACH_Dragon_hunter,
		ACH_Sorcerer_killer,
		ACH_Air_alarm,
	}
	
	static MediaPlayer sound = null;
	static MediaPlayer music0 = null;
	static MediaPlayer music1 = null;
	static  MediaPlayer mediaPlayerMenu;
	static  MediaPlayer mediaPlayerGamePlay;
	/**
	 * Set by stopMusic to record which track it paused, so that resumeMusic can restart that
	 * track.
	 */
	static boolean isPlayMenuSound = false;
	static boolean isPlayGameSound = false;
	static int curMusic = 0;
	
	/**
	 * 1 enables effects. stopSoundOnAndroid stores its argument here directly, so any other value
	 * mutes effects until a later call stores 1.
	 */
	public static int isSoundPlaying = 1;
	static int send_score_id = 0;
	static int Ad_hide_id_action = 0;
	
	/**
	 * 0 selects menu music and 1 selects gameplay music; any other value does nothing. The track
	 * not chosen is paused and rewound to its start. The chosen track keeps its position: if it is
	 * already playing, the pause and start continue it from the same point.
	 */
	public static void playMusicOnAndroid(int musicID)
	{
		Log.v("playMusicOnAndroid eclipse",String.valueOf(musicID));
		
		
		
		if (musicID == 0)//menu
		{
			if (mediaPlayerGamePlay.isPlaying())//stop game play
			{
				mediaPlayerGamePlay.pause();
				mediaPlayerGamePlay.seekTo(0);
			}
			
			if (mediaPlayerMenu.isPlaying())//pause menu play
			{
				mediaPlayerMenu.pause();
			}
			mediaPlayerMenu.start();
		}
		
		else if (musicID == 1)//gameplay
		{
			if (mediaPlayerMenu.isPlaying())//stop menu play
			{
				mediaPlayerMenu.pause();
				mediaPlayerMenu.seekTo(0);
			}
			
			
			
			if (mediaPlayerGamePlay.isPlaying()) //pause game play
			{
				mediaPlayerGamePlay.pause();
			}
			mediaPlayerGamePlay.start();
		}
		
	}
	
	/**
	 * Only one track is paused, and gameplay is checked first. The paused track is rewound, so a
	 * later resumeMusic starts it from the beginning. If neither track was playing, the flags keep
	 * their old values.
	 */
	public void stopMusic()
	{
		if(mediaPlayerGamePlay.isPlaying())
		{
			isPlayGameSound = true;
			isPlayMenuSound = false;
			mediaPlayerGamePlay.pause();
			mediaPlayerGamePlay.seekTo(0);
		}
		else if(mediaPlayerMenu.isPlaying())
		{
			mediaPlayerMenu.pause();
			isPlayGameSound = false;
			isPlayMenuSound = true;
			mediaPlayerMenu.seekTo(0);
		}
		Log.v("DORIMEN","resumeMusic"+mediaPlayerGamePlay.isPlaying());
	}
	
	
	
	/**
	 * Any state other than gameplay, including neither flag being set, falls back to menu music.
	 */
	public static void resumeMusic()
	{
		Log.v("DORIMEN","resumeMusic"+isPlayGameSound);
		if(isPlayGameSound)
		{
			mediaPlayerGamePlay.start();
		}
		else
		{
			 mediaPlayerMenu.start();
		}
	}
	
	
	
	/**
	 * Maps 0 to the same resource as M1 and 1 to the same resource as M2. Any other value returns
	 * 0.
	 */
	public static int getMusicID(int musicID)
	{
		int mID = 0;
	
		switch(musicID)
		{
		
		
		case 0:
			mID = R.raw.night_cave_96;
			break;
		case 1:
			mID = R.raw.whimsy_groove_96;
			break;
			
			
	
		}
		return mID;
	}
	public static final int M1 = 	R.raw.night_cave_96; 
	public static final int M2 = 	R.raw.whimsy_groove_96; 
	
	/**
	 * The argument is not read. Whichever player is playing is stopped and rewound, with gameplay
	 * checked first.
	 */
	public static void stopMusicOnAndroid(int musicID)
	{
		Log.v("DORIMEN","stopMusicOnAndroid");
		if(mediaPlayerGamePlay.isPlaying())
		{
			mediaPlayerGamePlay.pause();
			mediaPlayerGamePlay.seekTo(0);
		}
		else if(mediaPlayerMenu.isPlaying())
		{
			mediaPlayerMenu.pause();
			mediaPlayerMenu.seekTo(0);
		}
		
	}

	public static void playSoundOnAndroid(int soundID)
	{
		// Needs the pool built by a constructor. Otherwise playSound dereferences a null pool.
		playSound(context,soundID);
	}
	
	public static void stopSoundOnAndroid(int SoundID)
	{
		Log.v("DORIMEN","stopMusicOnAndroid");
		// Writing the argument as-is means 1 re-enables effects and, for example, 0 mutes them.
		isSoundPlaying = SoundID;
	}
	
	private Leaderboard l1;
	
	
	/**
	 * Submits score only when j is 0. Both callbacks ignore the result.
	 */
	private void saveScoresToLeaderBoard(int score, int j) 
	{
	    if (j == 0) {
	        // The submission result arrives through the callback rather than as a return value.
	        Score scr = new Score(score);
	        scr.submitTo(l1, new Score.SubmitToCB() {
				@Override
				public void onSuccess(boolean newHighScore) {
				}
				@Override
				public void onFailure(String exceptionMessage) {
				}
	        });
	    }
	}
	
	
	/**
	 * Turns an AchivList ordinal into the service's achievement ID string. The ifs are
	 * independent, but ordinals are distinct, so at most one matches. Example: _id 1
	 * (ACH_First_blood) selects the first string.
	 */
	private void unlockAchievement(int _id)
	{
		
		String str = null;
		
		if(_id ==AchivList.ACH_First_blood.ordinal()) str = "1672552"; 
		if(_id ==AchivList.ACH_Private_Soldier.ordinal())str = "1672572";
		if(_id ==AchivList.ACH_Sergeant.ordinal()) str = "1672562"; 
		if(_id ==AchivList.ACH_Major.ordinal()) str = "1672582"; 
		if(_id ==AchivList.ACH_Colonel.ordinal()) str = "1672592"; 
		if(_id ==AchivList.ACH_General.ordinal()) str = "1672602"; 
		
		if(_id ==AchivList.ACH_HeadShot.ordinal()) str = "1672612"; 
		if(_id ==AchivList.ACH_Archer.ordinal()) str = "1672622"; 
		if(_id ==AchivList.ACH_Sniper.ordinal()) str = "1672632"; 
		if(_id ==AchivList.ACH_Bringer_of_War.ordinal()) str = "1672642"; 
		if(_id ==AchivList.ACH_Robin_Hood.ordinal()) str = "1672652"; 
		
		if(_id ==AchivList.ACH_Yeah_Baby.ordinal()) str = "1672662"; 
		if(_id ==AchivList.ACH_Lets_rock.ordinal()) str = "1672672"; 
		if(_id ==AchivList.ACH_Bomber_man.ordinal()) str = "1672682"; 
		if(_id ==AchivList.ACH_Demolition_man.ordinal()) str = "1672692"; 
		if(_id ==AchivList.ACH_Pyromaniac.ordinal()) str = "1672702"; 

		if(_id ==AchivList.ACH_Lucky_man.ordinal()) str = "1672712"; 
		if(_id ==AchivList.ACH_World_Shaker.ordinal()) str = "1672722"; 
		if(_id ==AchivList.ACH_Lightning_master.ordinal()) str = "1672732"; 
		if(_id ==AchivList.ACH_Master_of_dragons.ordinal()) str = "1672742"; 
		if(_id ==AchivList.ACH_Healer.ordinal()) str = "1672752";
		
		if(_id ==AchivList.ACH_Dogs_hunter.ordinal()) str = "1672762";
		if(_id ==AchivList.ACH_Dragon_hunter.ordinal()) str = "1672772";
		if(_id ==AchivList.ACH_Sorcerer_killer.ordinal()) str = "1672782";
		if(_id ==AchivList.ACH_Air_alarm.ordinal()) str = "1672792";
		

        // The unlock is requested and both callbacks discard the outcome, so a failed unlock
        // leaves no trace here.
        Achievement trophy = new Achievement(str);
        trophy.unlock(new Achievement.UnlockCB() {
			@Override
			public void onSuccess(boolean newUnlock) {
			}
			@Override
			public void onFailure(String exceptionMessage) {
			}
        });
    }
	
	
	@Override
	public void onDrawFrame(GL10 a_gl) 
	{
		try
		{
				// pass at most one queued touch to the native side per frame
				// Only the head of the queue is sent each frame. Further touches wait for later
				// frames.
				if (MoobGLSurface.touch_list.size() > 0)
				{
					nativeTouch (MoobGLSurface.touch_list.get (0).act,
								 MoobGLSurface.touch_list.get (0).x, 
								 MoobGLSurface.touch_list.get (0).y,
								 MoobGLSurface.touch_list.get (0).id);
					MoobGLSurface.touch_list.remove (0);
				}
			
			
				nativeRender (); 

				// Polled after rendering, so an achievement earned during this frame unlocks in
				// the same frame.
				int iAchivment = nativeAchivments();
				if (iAchivment != AchivList.ACH_none.ordinal())
				{
					unlockAchievement(iAchivment);
				}
				// A nonzero flag submits nativeScoreL1 with j set to 0, the only value for which
				// saveScoresToLeaderBoard submits.
				if (nativeSendScore() != 0)
				{
					saveScoresToLeaderBoard(nativeScoreL1(), 0);
				}
		}
		 catch (NullPointerException e){
			 	// On a NullPointerException, every pending touch is dropped. The next frame then
			 	// renders with an empty queue.
			 	MoobGLSurface.touch_list.clear();
		        Log.d("onDrawFrame", "Exception:" + e.getMessage());
		        Log.v("DORIMEN", "MoobGLSurface.touch_list.size() " + MoobGLSurface.touch_list.size());
		        	
		    }
		
	};
        /**
         * Converts a game sound index to a raw resource ID: index n gives S(n+1). Example: 9 gives
         * S10 (dragon_fireball). Any index outside 0–21 returns 0.
         */
        static int getSoundId(int soundID)
        {
        	int sID = 0;
        	
		
		switch(soundID)
		{
        	
			case 0:
					sID = S1;
					break;
					
			case 1:
					sID =S2; 					
					break;	
					
			case 2:
					sID =S3; 					
					break;	
					
			case 3:
					sID =S4; 					
					break;	
					
			case 4:
					sID =S5; 					
					break;	
	
			case 5:
					sID =S6; 					
					break;	
					
			case 6:
					sID =S7; 					
					break;	
					
			case 7:
					sID =S8; 					
					break;	
					
			case 8:
					sID =S9; 					
					break;	
	
			case 9:
					sID =S10; 					
					break;	
	
			case 10:
					sID =S11; 					
					break;	
					
			case 11:
					sID =S12; 					
					break;	
					
			case 12:
					sID =S13; 					
					break;	
					
			case 13:
					sID =S14; 					
					break;	
					
			case 14:
					sID =S15; 					
					break;	
					
			case 15:
					sID =S16; 					
					break;	
					
			case 16:
					sID =S17; 					
					break;	
					
			case 17:
					sID =S18; 					
					break;	
					
			case 18:
					sID =S19; 					
					break;
					
					
			case 19:
					sID =S20; 					
					break;	
					
					
			case 20:
					sID =S21; 					
					break;
					
					
			case 21:
					sID =S22; 					
					break;	

        	
        	
		}
		return sID;
          
        }
	
}
