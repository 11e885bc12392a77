// Stand-in for AVOS Cloud's AVStatusQuery (com.avos.avoscloud): a query over the statuses of the local store (AVStore).
package com.avos.avoscloud;

public class AVStatusQuery extends AVQuery<AVStatus> {

    AVStatusQuery() {
        super("_Status", AVStatus.class);
    }
}
