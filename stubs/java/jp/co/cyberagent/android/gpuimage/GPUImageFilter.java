// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage): a filter that leaves the picture as it is (no OpenGL here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /** Releases the filter; this one holds nothing. */
    public void destroy() {
    }
}
