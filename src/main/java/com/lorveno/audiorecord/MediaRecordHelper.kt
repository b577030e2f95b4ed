/*
 * Records microphone audio to an .m4a file under the app's external files directory with
 * MediaRecorder. startRecording builds the file path, sets up a fresh recorder, starts it and
 * reports through the optional callbacks. stopRecording stops and releases that recorder.
 * isRecording keeps a start from running over a live recording and makes repeated stops do
 * nothing. Callbacks must be set before startRecording for its start event to reach them.
 */
package com.lorveno.audiorecord

import android.content.Context
import android.media.MediaRecorder
import java.io.File

class MediaRecordHelper(private val context: Context) {
    /**
     * Replaced by a new recorder on every start, and read only after configureRecorder has
     * assigned it.
     */
    lateinit var mediaRecord: MediaRecorder
        private set
    var recordFilePath: String = ""
        private set
    private var isRecording = false

    private var onStartRecord: (() -> Unit)? = null
    private var onStopRecord: (() -> Unit)? = null
    private var onError: (() -> Unit)? = null

    /**
     * MediaRecorder needs the source set before the format, and the format before the encoder.
     * This sets up stereo AAC at 44,100 Hz and 128,000 bps, and -1 removes the duration limit.
     */
    private fun configureRecorder() {
        mediaRecord = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(2)
            setAudioSamplingRate(44100)
            setAudioEncodingBitRate(128000)
            setMaxDuration(-1)
        }
    }

    fun setCallbacks(
        onStartRecord: (() -> Unit)?,
        onStopRecord: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        this.onStartRecord = onStartRecord
        this.onStopRecord = onStopRecord
        this.onError = onError
    }

    fun startRecording(filePath: String, fileName: String) {
        try {
            // A recording still running is stopped first, so its recorder lets go of the microphone.
            if (isRecording) stopRecording()
            // With filePath "voice" and fileName "take1", the file is <external files
            // dir>/voice/take1.m4a. If getExternalFilesDir returns null, the !! throws and the
            // catch below reports it as an error.
            val storageDir = File(context.getExternalFilesDir(null)!!.absolutePath + File.separator + filePath)
            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }
            recordFilePath = storageDir.absolutePath + File.separator + fileName + ".m4a"

            configureRecorder() // Gọi cấu hình để đảm bảo mỗi lần bắt đầu ghi âm đều có cài đặt đúng

            mediaRecord.setOutputFile(recordFilePath)
            mediaRecord.prepare()
            mediaRecord.start()
            // Set only after start succeeds, so a failed start leaves isRecording false.
            isRecording = true

            mediaRecord.setOnErrorListener { mr, what, extra -> onError?.invoke() }

            onStartRecord?.invoke()
        } catch (e: Exception) {
            if (::mediaRecord.isInitialized) mediaRecord.release()
            onError?.invoke()
            e.printStackTrace()
        }
    }

    fun stopRecording() {
        // Only a running recording is stopped; a second call leaves the saved file alone.
        if (!isRecording) return
        // Cleared before stop, so a throwing stop does not leave the helper stuck in the recording
        // state.
        isRecording = false
        try {
            mediaRecord.stop()
            mediaRecord.release()
            onStopRecord?.invoke()
        } catch (e: Exception) {
            // stop throws when no valid audio was captured, for example right after start. The
            // partial file is then deleted before the error is reported.
            mediaRecord.release()
            if (File(recordFilePath).exists()) {
                File(recordFilePath).delete()
            }
            onError?.invoke()
        }
    }
}
