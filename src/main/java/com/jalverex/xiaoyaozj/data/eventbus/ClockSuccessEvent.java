package com.jalverex.xiaoyaozj.data.eventbus;

/**
 * Posted by ClockPublishActivity once a check-in is published; MainActivity then shows the 打卡 tab.
 */
public class ClockSuccessEvent {
}
