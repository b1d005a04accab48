/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. It is a plain MIDP Canvas
 * that turns full-screen mode on, so the game gets the whole screen and the soft keys reach
 * keyPressed as -6 and -7; MicroEmulator's Canvas does the work.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
