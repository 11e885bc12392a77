// Stand-in for Umeng update's answer (com.umeng.update.UpdateResponse): the newer version offered; the stand-in never offers one.
package com.umeng.update;

public class UpdateResponse {
}
