/*
 * Lists the groups for the user ID in the arguments with list type 1; apart from sendReq setting
 * that type, everything comes from the parent fragment.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;

//创建的
public class BBSGroupMineChildCreateFragment2 extends BBSGroupMineChildJoinFragment2{
    
    public static BBSGroupMineChildCreateFragment2 newInstance(String touserId){
        BBSGroupMineChildCreateFragment2 fragment = new BBSGroupMineChildCreateFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TOUSER_ID, touserId);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void sendReq() {
        mType=1;
        super.sendReq();
    }

}
