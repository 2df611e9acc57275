package com.lordanix.surfnewsfortv.beans;

/**
 * 记录新闻详情页 当前滑动页面的数据
 */
public class LastData {
}
