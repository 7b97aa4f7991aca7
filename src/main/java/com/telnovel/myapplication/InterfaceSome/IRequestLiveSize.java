/*
 * Callback for loading live lists: onError carries a message string, and onResultOfLiveSize
 * carries two lists and two counts.
 */
package com.telnovel.myapplication.InterfaceSome;

import com.telnovel.myapplication.Bean.OnLiveDataBean;

import java.util.List;

public interface IRequestLiveSize {
    void onError(String context);
    void onResultOfLiveSize(List<OnLiveDataBean> allLiveDataBeanList,List<OnLiveDataBean> noLiveDataList,int resultNum,int nosize);
}
