package com.lorveno.audiorecord

import android.media.MediaRecorder
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowMediaRecorder

@RunWith(RobolectricTestRunner::class)
class MediaRecordHelperTest {
    private val events = ArrayList<String>()
    private val helper = MediaRecordHelper(getApplicationContext())

    private fun recordThenStop(): File {
        helper.setCallbacks({ events += "start" }, { events += "stop" }, null)
        helper.startRecording("rec", "song")
        val file = File(helper.recordFilePath).apply { createNewFile() }
        helper.stopRecording()
        assertEquals(listOf("start", "stop"), events)
        return file
    }

    @Test
    fun recordsUnderExternalFilesDir() {
        val dir = getApplicationContext<android.app.Application>().getExternalFilesDir(null)
        assertEquals(File(dir, "rec/song.mp3"), recordThenStop())
    }

    @Test
    @Config(shadows = [FailingStop::class])
    fun failedStopRemovesFile() = assertFalse(recordThenStop().exists())
}

@Implements(MediaRecorder::class)
class FailingStop : ShadowMediaRecorder() {
    @Implementation
    override fun stop(): Unit = throw IllegalStateException()
}
