package app.tracing

import androidx.core.os.TraceCompat

/**
 * 在[TraceCompat.beginSection]开始和结束之间执行代码块
 *
 * @param sectionName 这段代码块命名
 * @param block 你的代码块
 */
inline fun <T> trace(sectionName: String, block: () -> T): T {
    TraceCompat.beginSection(sectionName)
    try {
        //平常我们写的代码内容
        return block()
    } finally {
        // This runs even when block throws, so every start call gets its end call.
        TraceCompat.endSection()
    }
}
