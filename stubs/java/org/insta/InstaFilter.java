// Stand-in for the org.insta filter set's InstaFilter: a named photo filter, plain here (the picture passes unchanged).
package org.insta;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class InstaFilter extends GPUImageFilterGroup {
}
