package com.jalverex.xiaoyaozj.data.eventbus

/**
 * Posted once the road book being run has been stored (AccessManager.runRbData), so that Home shows
 * its "running road book" button.
 */
class RunRbHomeEvent
