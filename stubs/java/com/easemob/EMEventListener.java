// Stand-in for the EaseMob chat SDK 2.x event listener (com.easemob.EMEventListener).
package com.easemob;

/** Registered with EMChatManager.registerEventListener; called on the main thread. */
public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
