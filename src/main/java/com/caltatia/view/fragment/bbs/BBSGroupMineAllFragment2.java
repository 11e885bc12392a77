/*
 * Lists the groups for the user ID in the arguments with list type 2, reusing the parent
 * fragment's request and list handling.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;

//我加创建
public class BBSGroupMineAllFragment2 extends BBSGroupMineChildJoinFragment2{
    
    public static BBSGroupMineAllFragment2 newInstance(String touserId){
        BBSGroupMineAllFragment2 fragment = new BBSGroupMineAllFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TOUSER_ID, touserId);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void sendReq() {
        // Set before the parent's sendReq so the request carries it.
        mType=2;
        super.sendReq();
    }
}
