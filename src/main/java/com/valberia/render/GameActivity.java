/*
 * Base activity for the native game. It loads the "game" library when the class loads, and
 * onCreate builds an OpenGL ES 2 GLSurfaceView driven by GameRenderer. The view is paused and
 * resumed with the activity. Static helpers preload looping music players and SoundPool effects
 * from assets, keyed by asset path.
 */
package com.valberia.render;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the native game: its view renders on a GL thread, and the game's callbacks are queued
 * there through runOnRenderThread.
 */
public class GameActivity extends Activity {
	/**
	 * The static preload methods read this field, so they need an onCreate to have run first.
	 */
	public static GameActivity instance = null;

	static final Map<String, MediaPlayer> backgroundMusic = new HashMap<String, MediaPlayer>();
	static final Map<String, Integer> effects = new HashMap<String, Integer>();
	private static SoundPool soundPool = null;

	protected GLSurfaceView gameView;

	static {
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		gameView = new GLSurfaceView(this);
		gameView.setEGLContextClientVersion(2);
		gameView.setRenderer(new GameRenderer());
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.onPause();
	}

	public void runOnRenderThread(Runnable runnable) {
		gameView.queueEvent(runnable);
	}

	public static void preloadBackgroundMusic(String assetPath) {
		try {
			AssetFileDescriptor fd = instance.getAssets().openFd(assetPath);
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			// The player is prepared synchronously. On any failure the path is logged and left out
			// of the map.
			player.setLooping(true);
			player.prepare();
			backgroundMusic.put(assetPath, player);
		} catch (Exception e) {
			Log.e("GameActivity", "cannot load music " + assetPath, e);
		}
	}

	public static void preloadEffect(String assetPath) {
		try {
			if (soundPool == null) {
				// The pool is created on the first effect and plays at most 8 streams at once.
				soundPool = new SoundPool.Builder().setMaxStreams(8).build();
			}
			AssetFileDescriptor fd = instance.getAssets().openFd(assetPath);
			// Stores the sound id that load returns, keyed by asset path, with priority 1.
			effects.put(assetPath, soundPool.load(fd, 1));
			fd.close();
		} catch (Exception e) {
			Log.e("GameActivity", "cannot load effect " + assetPath, e);
		}
	}
}
