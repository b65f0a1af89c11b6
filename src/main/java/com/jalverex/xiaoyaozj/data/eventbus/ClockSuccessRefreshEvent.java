package com.jalverex.xiaoyaozj.data.eventbus;

/**
 * Posted by MainActivity after a published check-in; ClockFragment reloads its 时间线 feed.
 */
public class ClockSuccessRefreshEvent {
}
