package com.belrolor

import android.content.Context
import com.example.sid.Sid

/**
 * Plays a SID tune through com.example.sid.Sid without ROM images (the app ships none; PSID tunes
 * play without them). There is no song-length database, so every tune lasts 3 minutes.
 */
class SidDecoder(private val context: Context, private val data: ByteArray, private val sampleRate: Int) {
    private var sid: Sid? = null
    private var title = ""
    private var framesLeft = 0L

    fun load(fileName: String): Boolean {
        val s = Sid.open(null, null, null, sampleRate) ?: return false
        sid = s
        s.loadData(data)
        // Track 0 is the tune's default song; startSong gives 0 once the tune is in the engine.
        s.selectTrack(0)
        if (s.startSong() != 0) {
            stop()
            return false
        }
        title = s.title().trim().ifEmpty { fileName }
        framesLeft = getDurationMs() * sampleRate / 1000
        return true
    }

    fun getTitle(): String = title

    fun getDurationMs(): Long = 180_000L

    /** Fills interleaved stereo frames; 0 once the duration has played. */
    fun render(buffer: ShortArray, frameCount: Int): Int {
        val s = sid ?: return 0
        val n = minOf(frameCount.toLong(), framesLeft).toInt()
        if (n <= 0) return 0
        s.play(buffer, n * 2)
        framesLeft -= n
        return n
    }

    fun voiceCount(): Int = sid?.voiceCount() ?: 3

    fun stop() {
        sid?.close()
        sid = null
    }
}
