/*
 * Checks that EzAppUtils.initService preloads sounds into GameActivity's static maps, keyed by
 * asset path: the click effect always, the background music only when the media player can open
 * it.
 */
package com.valberia.render;

import static org.junit.Assert.assertEquals;

import com.valberia.helper.EzAppUtils;
import com.valberia.oceanmania.GameApp;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void initServicePreloadsMusicAndEffects() {
		Robolectric.buildActivity(GameApp.class).setup();
		// Setup may already have filled the static maps, so they are emptied to see only what
		// initService adds.
		GameActivity.backgroundMusic.clear();
		GameActivity.effects.clear();
		// With no media info the player cannot open the music: it is logged and the effects still load.
		EzAppUtils.initService();
		assertEquals(Collections.emptySet(), GameActivity.backgroundMusic.keySet());
		assertEquals(Collections.singleton("sounds/click.ogg"), GameActivity.effects.keySet());

		// A provider that gives any source a 1234 ms duration lets the player open the music.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1234, 0);
			}
		});
		EzAppUtils.initService();
		assertEquals(Collections.singleton("music/background.mp3"), GameActivity.backgroundMusic.keySet());
	}
}
