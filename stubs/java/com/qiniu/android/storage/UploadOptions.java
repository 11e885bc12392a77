// Stand-in for Qiniu's upload options (com.qiniu.android.storage.UploadOptions): the callers pass none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
