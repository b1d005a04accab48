/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. A speaker is a device and is
 * not rebuilt here: play sounds nothing and prints one line with the tone's byte count and the
 * loop count, so a run shows when a tone would sound.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    private final byte[] data;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loop) {
        System.out.println("Sound: tone of " + data.length + " bytes, loop " + loop);
    }
}
