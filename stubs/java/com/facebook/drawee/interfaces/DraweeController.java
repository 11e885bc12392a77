// Stand-in for Fresco's DraweeController (com.facebook.drawee.interfaces): what a SimpleDraweeView is told to show.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
