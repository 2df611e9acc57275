package com.lordanix.surfnewsfortv.beans;

/** 滑动下一个的获取数据的需要参数 */
public class NextViewData {
}
