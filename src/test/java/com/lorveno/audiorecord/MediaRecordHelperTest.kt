/*
 * Checks where MediaRecordHelper places its file, which callbacks it reports and that the recorder
 * is released. recordThenStop starts a recording, creates the file itself since the shadow
 * recorder writes nothing, and then stops twice. The FailingStop shadow makes stop throw so the
 * error path runs.
 */
package com.lorveno.audiorecord

import android.media.MediaRecorder
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowMediaRecorder

@RunWith(RobolectricTestRunner::class)
class MediaRecordHelperTest {
    private val events = ArrayList<String>()
    private val helper = MediaRecordHelper(getApplicationContext())

    private fun recordThenStop(): File {
        helper.setCallbacks({ events += "start" }, { events += "stop" }, { events += "error" })
        helper.startRecording("rec", "song")
        val file = File(helper.recordFilePath).apply { createNewFile() }
        helper.stopRecording()
        // The second stop must neither throw nor report again, so events holds one stop.
        helper.stopRecording()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(helper.mediaRecord).state)
        return file
    }

    @Test
    fun recordsUnderExternalFilesDir() {
        val dir = getApplicationContext<android.app.Application>().getExternalFilesDir(null)
        val file = recordThenStop()
        // The file is rec/song.m4a under the app's external files directory.
        assertEquals(listOf(File(dir, "rec/song.m4a"), true, listOf("start", "stop")), listOf(file, file.exists(), events))
    }

    @Test
    fun secondStartReleasesTheRunningRecorder() {
        helper.startRecording("rec", "a")
        val first = helper.mediaRecord
        helper.startRecording("rec", "b")
        // Starting again releases the recorder that was still running.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).state)
    }

    @Test
    @Config(shadows = [FailingStop::class])
    fun failedStopRemovesFileAndReportsError() {
        assertFalse(recordThenStop().exists())
        assertEquals(listOf("start", "error"), events)
    }
}

@Implements(MediaRecorder::class)
class FailingStop : ShadowMediaRecorder() {
    @Implementation
    override fun stop(): Unit = throw IllegalStateException()
}
