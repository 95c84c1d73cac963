/*
 * Stand-in: the outside playback component that MainActivity drives from its lifecycle is not in
 * this code. This plain stand-in lets the editor run; its player only keeps the state it was last
 * given.
 */
package com.elsavan.photoeditorfordancer;

import android.content.Context;

public class PlaybackController {
	public final Player player = new Player();

	public PlaybackController(Context context) {
	}

	public static class Player {
		public String state = "created";

		public void resume() {
			state = "resumed";
		}

		public void pause() {
			state = "paused";
		}

		public void destroy() {
			state = "destroyed";
		}
	}
}
