// Stand-in for the EaseMob chat SDK 2.x connection listener (com.easemob.EMConnectionListener).
package com.easemob;

/**
 * The app implements it but never registers one (it calls no addConnectionListener), and the
 * local store has no connection to lose, so the stand-in never calls it.
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
