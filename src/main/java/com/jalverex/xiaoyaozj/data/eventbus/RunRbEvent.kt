package com.jalverex.xiaoyaozj.data.eventbus

/**
 * Posted when the user starts navigating a day of the road book shown on the detail screen, which
 * then keeps that road book as the one being run.
 */
class RunRbEvent
