package app.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun dhms() {
        assertEquals("1天1小时1分1秒", DateUtils2.instance.getDhmsTime(90_061_000L))
    }
}
