package com.GalvoMex.jiasuqi

import app.tunnel.StartResult
import app.tunnel.StartResult2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClashCoreTest {
    @Test
    fun parseStartResultMapsEachKindOfNativeAnswer() {
        assertEquals(StartResult2.PANIC, ClashCore.parseStartResult(null).kind)
        assertEquals(StartResult(StartResult2.SUCCESS, ""), ClashCore.parseStartResult("  \n"))
        assertEquals(StartResult(StartResult2.CONFIG_ERROR, "null pointer in rules"), ClashCore.parseStartResult(" null pointer in rules "))
        assertEquals(StartResult(StartResult2.START_FAILURE, "bind: address in use"), ClashCore.parseStartResult("bind: address in use"))
    }
}
