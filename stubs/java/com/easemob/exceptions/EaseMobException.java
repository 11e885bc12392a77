// Stand-in for the EaseMob chat SDK 2.x exception (com.easemob.exceptions.EaseMobException).
package com.easemob.exceptions;

/**
 * Thrown by the stand-in's group calls when the local store refuses them (no such group, no
 * right to do it, not logged in), and by EMMessage.getStringAttribute for a missing attribute.
 */
public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
