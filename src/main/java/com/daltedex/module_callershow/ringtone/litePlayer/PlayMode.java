/*
 * ORDER and LOOP_ONE are the choices IPlayerCommand.setPlayMode accepts.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

/** How the queue goes on after a song. */
public enum PlayMode {
    ORDER, LOOP_ONE
}
