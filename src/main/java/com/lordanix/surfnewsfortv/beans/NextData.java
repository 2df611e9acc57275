package com.lordanix.surfnewsfortv.beans;

/** 切换新闻下一个的获取数据的需要参数 */
public class NextData {
}
