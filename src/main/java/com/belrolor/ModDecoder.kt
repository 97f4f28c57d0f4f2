/*
 * Wraps several audio backends behind one player interface. load picks a backend from the file
 * extension, tries the loaders in turn, falls back to IBXM, and records the one that succeeded in
 * activeDecoder. render then fills an interleaved stereo ShortArray (two shorts per frame) from
 * that backend. samplesRendered and songDurationSamples track position and length in frames, so
 * the time getters work the same for every backend. MIDI is played by a MediaPlayer directly, and
 * one such player is tracked across instances in the companion object. Most public methods are
 * synchronized on the instance, load must run before render, and stop releases whatever was
 * opened.
 */
package com.belrolor

import android.content.Context
import android.media.MediaPlayer
import com.example.gme.Gme
import com.example.openmpt.Openmpt
import com.example.sndh.Sndh
import com.example.ym.Ym
import ibxm.IBXM
import ibxm.Module
import ibxm.Note
import java.io.ByteArrayInputStream
import java.lang.reflect.Field

class ModDecoder(private val context: Context, private val data: ByteArray, private val sampleRate: Int = 44100, private val filePath: String? = null) {
    /**
     * Set by whichever loader succeeds; several loaders use the backend's own song name and fall
     * back to the file name when it is blank.
     */
    var title: String = ""

    /**
     * Set when a backend reports its end or a length limit is passed, and by the MIDI completion
     * listener; loaders and seekTo reset it to false.
     */
    var isFinished: Boolean = false

    /**
     * Kept alongside ibxm because the order, pattern, row-count and note queries read the sequence
     * and patterns from the module directly.
     */
    private var module: Module? = null
    private var ibxm: IBXM? = null
    /**
     * Reflection handles filled once by setupReflection; they stay null if the lookup fails, and
     * getChannelLevels then returns without touching levels.
     */
    private var channelsField: Field? = null
    private var amplField: Field? = null
    private var channelsArray: Array<Any?>? = null
    /**
     * Length in frames at sampleRate; renderIbxm raises it when playback runs past the computed
     * length.
     */
    private var songDurationSamples = 0
    /**
     * Frames played so far; renderMidi overwrites it from the player position instead of adding to
     * it.
     */
    private var samplesRendered = 0
    private var activeDecoder = 0 // 0 = IBXM, 1 = GME, 2 = SID, 3 = SNDH, 4 = YM, 5 = OpenMPT, 6 = MediaCodec, 7 = MIDI, 8 = synthetic console
    private var gme: Gme? = null
    private var sidDecoder: SidDecoder? = null
    private var sndh: Sndh? = null
    /**
     * Reset to 0 on each SNDH load; renderSndh ends the song as soon as the backend reports more
     * loops than this.
     */
    private var sndhLoopCount = 0
    private var ym: Ym? = null
    private var openmpt: Openmpt? = null
    private var mediaCodecDecoder: MediaCodecDecoder? = null
    private var midiMediaPlayer: MediaPlayer? = null
    /**
     * These volatile fields are also written outside render, by the completion listener and by
     * toggleMidiPause, so render reads their latest values.
     */
    @Volatile private var midiDurationMs = 180_000
    @Volatile private var midiFinished = false
    @Volatile private var midiPaused = false

    companion object {
        // Tracks the currently active MediaPlayer across all ModDecoder instances.
        // Only one MIDI plays at a time.
        private var globalActiveMidiPlayer: MediaPlayer? = null

        /**
         * Stops the player only if it is playing, then releases it; exceptions are swallowed so
         * the shared reference is cleared in every case.
         */
        fun stopGlobalMidi() {
            try {
                globalActiveMidiPlayer?.let { mp ->
                    if (mp.isPlaying) mp.stop()
                    mp.release()
                }
            } catch (_: Exception) {}
            globalActiveMidiPlayer = null
        }
    }

    /**
     * Each extension group tries its loader; a failed loader falls through to the later checks,
     * and anything unmatched or unloaded ends at IBXM.
     */
    fun load(fileName: String): Boolean {
        val lowerName = fileName.lowercase()

        // These formats are opened from filePath rather than from data, so they need a path.
        if (listOf("mp3", "flac", "ogg", "opus", "wav", "aac", "m4a").any { lowerName.endsWith(".$it") }) {
            if (loadMediaCodec(fileName)) return true
        }

        if (lowerName.endsWith(".mid") || lowerName.endsWith(".midi")) {
            if (loadMidi(fileName)) return true
        }

        if (lowerName.endsWith(".sndh")) {
            if (loadSndh(data)) return true
        }

        if (lowerName.endsWith(".ym")) {
            if (loadYm(data)) return true
        }

        if (listOf("nsf", "nsfe", "spc", "gbs", "vgm", "vgz", "kss", "ay", "hes", "sap", "gym").any { lowerName.endsWith(".$it") }) {
            if (loadGme(data)) return true
        }

        // SID files try the dedicated decoder first and then GME; a failure in both still reaches
        // the OpenMPT-free IBXM fallback below.
        if (lowerName.endsWith(".sid")) {
            if (loadSid(fileName, data)) return true
            if (loadGme(data)) return true
        }

        if (listOf("xm", "mod", "s3m", "it", "umx", "mptm", "dbm", "med").any { lowerName.endsWith(".$it") }) {
            if (loadOpenmpt(fileName, data)) return true
        }

        if (lowerName.endsWith(".ahx") || lowerName.endsWith(".thx")) {
            if (loadSyntheticEmulatorConsole(fileName)) return true
        }

        // Last resort for every extension, including files whose specific loader failed.
        return loadIbxm(fileName, data)
    }

    private fun loadMediaCodec(fileName: String): Boolean {
        // Without a path there is nothing for MediaCodecDecoder to open, so the cascade moves on.
        val path = filePath ?: return false
        return try {
            val d = MediaCodecDecoder(path, sampleRate)
            title = d.getTitle().trim()
            if (title.isEmpty()) title = fileName
            // Milliseconds to frames, e.g. 2500 ms at 44100 Hz gives 2.5 × 44100 = 110250.
            songDurationSamples = ((d.getDurationMs() / 1000.0) * sampleRate).toInt()
            mediaCodecDecoder = d
            activeDecoder = 6
            isFinished = false
            samplesRendered = 0
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun loadMidi(fileName: String): Boolean {
        // MediaPlayer also reads from the path, not from the in-memory data.
        val path = filePath ?: return false
        var mp: MediaPlayer? = null
        return try {
            // Stop any previously playing MIDI file before starting a new one
            stopGlobalMidi()
            mp = MediaPlayer()
            mp.setDataSource(path)
            mp.prepare()
            title = fileName
            // With no positive reported duration, 180 000 ms is assumed; 180 000 × 44100 = 7 938
            // 000 000 overflows Int, hence the Long math before dividing back to 7 938 000 frames.
            midiDurationMs = if (mp.duration > 0) mp.duration else 180_000
            songDurationSamples = (midiDurationMs.toLong() * sampleRate / 1000L).toInt()
            // Completion may arrive between render calls; both flags are set so the next
            // renderMidi returns 0.
            mp.setOnCompletionListener {
                midiFinished = true
                isFinished = true
            }
            midiMediaPlayer = mp
            globalActiveMidiPlayer = mp  // register as the currently active MIDI player
            midiFinished = false
            midiPaused = false
            activeDecoder = 7
            isFinished = false
            samplesRendered = 0
            true
        } catch (e: Exception) {
            // Releases a player that was created but failed in setDataSource or prepare, so it is
            // not leaked when load falls through.
            mp?.release()
            false
        }
    }

    private fun loadOpenmpt(fileName: String, data: ByteArray): Boolean {
        return try {
            val mod = Openmpt.open(data)
            title = mod.title().trim()
            if (title.isEmpty()) title = fileName
            val dur = mod.durationSeconds()
            // A non-positive duration becomes a fixed 180 seconds, e.g. 7 938 000 frames at 44100
            // Hz.
            songDurationSamples = if (dur > 0) (dur * sampleRate).toInt() else sampleRate * 180
            openmpt = mod
            activeDecoder = 5
            isFinished = false
            samplesRendered = 0
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun loadSyntheticEmulatorConsole(fileName: String): Boolean {
        return try {
            this.title = fileName
            // No data is parsed for these files; the song simply lasts 180 seconds of paced
            // silence.
            this.songDurationSamples = sampleRate * 180
            activeDecoder = 8
            isFinished = false
            samplesRendered = 0
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun loadIbxm(fileName: String, data: ByteArray): Boolean {
        return try {
            // A separate Module and IBXM compute the length, so the player kept below is built
            // fresh and starts from its initial position.
            songDurationSamples = IBXM(Module(ByteArrayInputStream(data)), sampleRate).calculateSongDuration()

            val m = Module(ByteArrayInputStream(data))
            module = m
            title = m.songName.trim()
            if (title.isEmpty()) title = fileName
            ibxm = IBXM(m, sampleRate)
            samplesRendered = 0
            isFinished = false
            activeDecoder = 0
            // Must follow the assignment of ibxm, because the channel array is read from that
            // instance.
            setupReflection()
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun loadGme(data: ByteArray): Boolean {
        var g: Gme? = null
        return try {
            // A null handle means the data was not accepted, so the cascade continues with the
            // next loader.
            g = Gme.openData(data, sampleRate) ?: return false
            g.startTrack(0)
            val info = g.trackInfo(0)
            title = info.song.trim().ifEmpty { info.game.trim() }
            // Missing play length means 150 000 ms, i.e. 150 000 × 44100 / 1000 = 6 615 000
            // frames.
            val playToUse = if (info.playLength > 0) info.playLength else 150_000
            songDurationSamples = ((playToUse.toLong() * sampleRate) / 1000L).toInt()
            gme = g
            activeDecoder = 1
            isFinished = false
            samplesRendered = 0
            true
        } catch (e: Exception) {
            // Closes a handle that opened but then failed in startTrack or trackInfo.
            g?.close()
            false
        }
    }

    private fun loadSid(fileName: String, data: ByteArray): Boolean {
        return try {
            val s = SidDecoder(context, data, sampleRate)
            // A false result lets load try GME on the same data.
            if (!s.load(fileName)) return false
            this.title = s.getTitle()
            this.sidDecoder = s
            this.activeDecoder = 2
            this.isFinished = false
            this.samplesRendered = 0
            val durMs = s.getDurationMs()
            songDurationSamples = ((durMs.toLong() * sampleRate) / 1000L).toInt()
            true
        } catch (t: Throwable) {
            false
        }
    }

    private fun loadSndh(data: ByteArray): Boolean {
        return try {
            val s = Sndh.open(data, sampleRate)
            val sub = s.defaultSubsong()
            // Only the backend's default subsong is initialised and played.
            s.initSubsong(sub)
            val info = s.subsongInfo(sub)
            title = info.musicName.trim()
            sndh = s
            activeDecoder = 3
            isFinished = false
            samplesRendered = 0
            sndhLoopCount = 0
            val durMs = info.durationMs()
            // Zero or negative duration falls back to 180 seconds, as with OpenMPT.
            songDurationSamples = if (durMs > 0) ((durMs.toLong() * sampleRate) / 1000L).toInt() else sampleRate * 180
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun loadYm(data: ByteArray): Boolean {
        return try {
            val y = Ym.open(data, sampleRate)
            val info = y.info()
            title = info.songName.trim()
            ym = y
            activeDecoder = 4
            isFinished = false
            samplesRendered = 0
            songDurationSamples = ((info.durationMs.toLong() * sampleRate) / 1000L).toInt()
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun setupReflection() {
        try {
            // Reads IBXM's private channel array and each channel's amplitude field by name; the
            // array reference is cached once per load.
            channelsField = IBXM::class.java.getDeclaredField("channels").apply { isAccessible = true }
            val channelClass = Class.forName("ibxm.Channel")
            amplField = channelClass.getDeclaredField("ampl").apply { isAccessible = true }
            channelsArray = channelsField?.get(ibxm) as? Array<Any?>
        } catch (e: Exception) {}
    }

    @Synchronized
    fun getChannelLevels(levels: FloatArray) {
        // Fills one 0..1 level per channel slot; the source depends on the active backend, and
        // only IBXM and OpenMPT report real per-channel values.
        if (activeDecoder == 0) {
            try {
                val channels = channelsArray ?: return
                for (i in 0 until minOf(levels.size, channels.size)) {
                    channels[i]?.let { channel ->
                        val ampl = amplField?.getInt(channel) ?: 0
                        // Amplitude is scaled by 16384 and clamped, e.g. 8192 gives 0.5 and 20000
                        // gives 1.
                        levels[i] = (ampl / 16384f).coerceIn(0f, 1f)
                    }
                }
            } catch (e: Exception) {}
        } else if (activeDecoder == 5) {
            val mpt = openmpt
            if (mpt != null) {
                try {
                    val numChan = mpt.numChannels()
                    // Slots beyond the module's channel count are zeroed so stale values are not
                    // shown.
                    for (i in levels.indices) {
                        if (i < numChan) {
                            val vu = mpt.getChannelVUMono(i)
                            levels[i] = vu.coerceIn(0f, 1f)
                        } else {
                            levels[i] = 0f
                        }
                    }
                } catch (e: Exception) {
                    for (i in levels.indices) levels[i] = 0f
                }
            } else {
                for (i in levels.indices) levels[i] = 0f
            }
        } else if (activeDecoder == 8) {
            // First eight slots get sin × 0.35 + 0.55 (0.2..0.9) times a random factor 0.5..1.0,
            // giving levels between 0.1 and 0.9.
            val t = System.currentTimeMillis()
            for (i in levels.indices) {
                if (i < 8) {
                    val sinWave = Math.sin(t / 180.0 + i * 1.2).toFloat() * 0.35f + 0.55f
                    val randomFactor = (Math.random() * 0.5).toFloat() + 0.5f
                    levels[i] = (sinWave * randomFactor).coerceIn(0f, 1f)
                } else {
                    levels[i] = 0f
                }
            }
        } else {
            val t = System.currentTimeMillis()
            // Other backends use sin × 0.4 + 0.6 (0.2..1.0) times a random 0.4..1.0, only for
            // slots below getNumChannels and only while position is below duration.
            val isBeforeEnd = getDurationSeconds() > 0 && getPositionSeconds() < getDurationSeconds()
            for (i in levels.indices) {
                if (isBeforeEnd && i < getNumChannels()) {
                    val sinWave = Math.sin(t / 150.0 + i * 1.5).toFloat() * 0.4f + 0.6f
                    val randomFactor = (Math.random() * 0.6f).toFloat() + 0.4f
                    levels[i] = (sinWave * randomFactor).coerceIn(0f, 1f)
                } else {
                    levels[i] = 0f
                }
            }
        }
    }

    @Synchronized
    fun render(buffer: ShortArray, frameCount: Int): Int {
        return try {
            when (activeDecoder) {
                1 -> renderGme(buffer, frameCount)
                2 -> renderSid(buffer, frameCount)
                3 -> renderSndh(buffer, frameCount)
                4 -> renderYm(buffer, frameCount)
                5 -> renderOpenmpt(buffer, frameCount)
                6 -> renderMediaCodec(buffer, frameCount)
                7 -> renderMidi(buffer, frameCount)
                8 -> renderSyntheticConsole(buffer, frameCount)
                else -> renderIbxm(buffer, frameCount)
            }
        } catch (t: Throwable) { 0 }
    }

    private fun renderSyntheticConsole(buffer: ShortArray, frameCount: Int): Int {
        // Output silence and pace rendering in real time
        for (i in 0 until frameCount * 2) buffer[i] = 0
        // Sleeps for the frames' playing time, e.g. 1024 frames at 44100 Hz gives 1 024 000 /
        // 44100 = 23 ms.
        val sleepDuration = (frameCount * 1000L) / sampleRate
        if (sleepDuration > 0) {
            try { Thread.sleep(sleepDuration) } catch (e: InterruptedException) {}
        }
        samplesRendered += frameCount
        if (songDurationSamples > 0 && samplesRendered >= songDurationSamples) {
            isFinished = true
        }
        return frameCount
    }

    private fun renderMidi(buffer: ShortArray, frameCount: Int): Int {
        val mp = midiMediaPlayer
        // A released or completed player ends the song and writes nothing.
        if (mp == null || midiFinished) {
            isFinished = true
            return 0
        }
        // midiPaused keeps this from restarting a player paused through toggleMidiPause.
        if (!mp.isPlaying && !midiPaused) {
            // Start playback on the first render call
            try { mp.start() } catch (_: Exception) {}
        }
        // Return silence into buffer; the audio is played by MediaPlayer directly
        for (i in 0 until frameCount * 2) buffer[i] = 0
        val currPos = mp.currentPosition
        // Position comes from the player's millisecond clock, e.g. 2000 ms at 44100 Hz gives 88200
        // frames.
        samplesRendered = ((currPos.toLong() * sampleRate) / 1000L).toInt()
        // Within 100 ms of the duration counts as finished, e.g. 179 900 ms for the 180 000 ms
        // default.
        if (currPos >= midiDurationMs - 100 || midiFinished) {
            isFinished = true
            midiFinished = true
        }
        return frameCount
    }

    private fun renderMediaCodec(buffer: ShortArray, frameCount: Int): Int {
        val d = mediaCodecDecoder ?: return 0
        val rendered = d.render(buffer, frameCount)
        // Zero or negative output from the codec decoder is treated as end of stream.
        if (rendered <= 0) {
            isFinished = true
            return 0
        }
        samplesRendered += rendered
        return rendered
    }

    private fun renderOpenmpt(buffer: ShortArray, frameCount: Int): Int {
        val mod = openmpt ?: return 0
        val rendered = mod.render(buffer, frameCount, sampleRate)
        if (rendered <= 0) {
            isFinished = true
            return 0
        }
        samplesRendered += rendered
        // Playback may run two seconds past the computed length before being cut, e.g. 88200 extra
        // frames at 44100 Hz.
        if (songDurationSamples > 0 && samplesRendered >= songDurationSamples + sampleRate * 2) {
            isFinished = true
        }
        return rendered
    }

    private fun renderGme(buffer: ShortArray, frameCount: Int): Int {
        val g = gme ?: return 0
        if (g.trackEnded()) {
            isFinished = true
            return 0
        }
        // GME is given a count in shorts (both channels), while frames are what get counted and
        // returned.
        g.play(buffer, frameCount * 2)
        samplesRendered += frameCount
        if (songDurationSamples > 0 && samplesRendered >= songDurationSamples + sampleRate * 2) {
            isFinished = true
        }
        return frameCount
    }

    private fun renderSid(buffer: ShortArray, frameCount: Int): Int {
        val s = sidDecoder ?: return 0
        val rendered = s.render(buffer, frameCount)
        if (rendered <= 0) {
            isFinished = true
            return 0
        }
        samplesRendered += rendered
        return rendered
    }

    private fun renderSndh(buffer: ShortArray, frameCount: Int): Int {
        val s = sndh ?: return 0
        // SNDH and YM render mono; each sample is copied to both left and right slots of the
        // interleaved output.
        val monoBuffer = ShortArray(frameCount)
        val loops = s.render(monoBuffer, frameCount)
        for (i in 0 until frameCount) {
            buffer[i * 2] = monoBuffer[i]
            buffer[i * 2 + 1] = monoBuffer[i]
        }
        samplesRendered += frameCount
        // Any loop reported beyond sndhLoopCount ends the song after this block is returned.
        if (loops > sndhLoopCount) {
            isFinished = true
        }
        return frameCount
    }

    private fun renderYm(buffer: ShortArray, frameCount: Int): Int {
        val y = ym ?: return 0
        val monoBuffer = ShortArray(frameCount)
        val ok = y.render(monoBuffer, frameCount)
        for (i in 0 until frameCount) {
            buffer[i * 2] = monoBuffer[i]
            buffer[i * 2 + 1] = monoBuffer[i]
        }
        samplesRendered += frameCount
        // The block is still returned in full even when the backend reports failure or end.
        if (!ok || y.isOver) {
            isFinished = true
        }
        return frameCount
    }

    private fun renderIbxm(buffer: ShortArray, frameCount: Int): Int {
        val player = ibxm ?: return 0
        val mixBuffer = IntArray(frameCount * 2)
        // Returns frames mixed into interleaved Int samples, which can exceed 16-bit range.
        var actualFrames = player.getAudio(mixBuffer)

        if (actualFrames <= 0) {
            // No audio returned; try the next sequence position if any remain
            val currentPos = player.getSequencePos()
            val totalPos = module?.sequence?.size ?: 0

            // Skips forward only while sequence entries remain and under 98% of the length has
            // played, e.g. below 432 180 of 441 000 frames.
            if (currentPos < totalPos - 1 && samplesRendered < songDurationSamples * 0.98) {
                player.setSequencePos(currentPos + 1)
                actualFrames = player.getAudio(mixBuffer)
                if (actualFrames <= 0) {
                    // Still no audio: output silence to keep playback going
                    for (i in 0 until frameCount * 2) buffer[i] = 0
                    samplesRendered += frameCount
                    return frameCount
                }
            } else {
                isFinished = true
                return 0
            }
        }

        samplesRendered += actualFrames
        // Keeps the reported duration from falling below the position when the computed length was
        // short.
        if (samplesRendered > songDurationSamples) {
            songDurationSamples = samplesRendered
        }

        for (i in 0 until actualFrames) {
            val l = mixBuffer[i * 2]
            val r = mixBuffer[i * 2 + 1]

            // 75/25 cross-mix (mono-compatible stereo panning)
            val outL = (l * 0.75 + r * 0.25).toInt()
            val outR = (r * 0.75 + l * 0.25).toInt()

            // Clamping keeps loud mixes in 16 bits, e.g. l = r = 40000 gives 40000, stored as
            // 32767.
            buffer[i * 2] = outL.coerceIn(-32768, 32767).toShort()
            buffer[i * 2 + 1] = outR.coerceIn(-32768, 32767).toShort()
        }
        return actualFrames
    }

    @Synchronized
    fun getOrder(): Int = when (activeDecoder) {
        0 -> ibxm?.getSequencePos() ?: 0
        5 -> openmpt?.let { try { it.currentOrder() } catch (e: Exception) { 0 } } ?: 0
        else -> 0
    }

    @Synchronized
    fun getPattern(): Int = when (activeDecoder) {
        0 -> {
            val seqPos = ibxm?.getSequencePos() ?: 0
            val m = module
            // Sequence entries map order positions to pattern numbers; an out-of-range position
            // gives pattern 0.
            if (m != null && seqPos >= 0 && seqPos < m.sequence.size) m.sequence[seqPos] else 0
        }
        5 -> openmpt?.let { try { it.currentPattern() } catch (e: Exception) { 0 } } ?: 0
        else -> 0
    }

    @Synchronized
    fun getRow(): Int = when (activeDecoder) {
        0 -> ibxm?.getRow() ?: 0
        5 -> openmpt?.let { try { it.currentRow() } catch (e: Exception) { 0 } } ?: 0
        else -> 0
    }

    @Synchronized
    fun getNumChannels(): Int = when (activeDecoder) {
        0 -> module?.numChannels ?: 0
        1 -> gme?.let { try { it.voiceCount() } catch (e: Exception) { 2 } } ?: 2
        2 -> sidDecoder?.voiceCount() ?: 3
        3 -> 3
        4 -> 3 // YM typically has 3 tone channels
        5 -> openmpt?.let { try { it.numChannels() } catch (e: Exception) { 0 } } ?: 0
        6 -> 2 // MediaCodec formats are treated as stereo
        7 -> 16 // MIDI default
        else -> 2
    }

    @Synchronized
    fun getBitrate(): Int = if (activeDecoder == 6) mediaCodecDecoder?.getBitrateKbps() ?: 0 else 0

    @Synchronized
    fun getRowsInPattern(): Int = when (activeDecoder) {
        0 -> {
            val seqPos = ibxm?.getSequencePos() ?: 0
            val m = module
            // Row count of the pattern at the current order, or 64 when the position or backend
            // value is unavailable.
            if (m != null && seqPos >= 0 && seqPos < m.sequence.size) m.patterns[m.sequence[seqPos]].numRows else 64
        }
        5 -> {
            openmpt?.let { mpt ->
                try {
                    val pat = mpt.currentPattern()
                    mpt.patternNumRows(pat)
                } catch (e: Exception) { 64 }
            } ?: 64
        }
        else -> 0
    }

    @Synchronized
    fun getNote(row: Int, channel: Int, note: Note): Note? {
        if (activeDecoder != 0) return null
        val m = module ?: return null
        val seqPos = ibxm?.getSequencePos() ?: 0
        if (seqPos < 0 || seqPos >= m.sequence.size) return null
        val pattern = m.patterns[m.sequence[seqPos]]
        if (row < 0 || row >= pattern.numRows) return null
        // Notes are stored row-major, e.g. row 3, channel 2 in a 4-channel module reads index 3 ×
        // 4 + 2 = 14.
        return pattern.getNote(row * m.numChannels + channel, note)
    }

    @Synchronized
    fun getFormattedNoteOpenmpt(row: Int, channel: Int): String? {
        if (activeDecoder != 5) return null
        return openmpt?.let { mpt ->
            try {
                val pat = mpt.currentPattern()
                // Always formats from the pattern currently playing, not from a chosen one.
                mpt.formatPatternRowChannel(pat, row, channel, 0, true)
            } catch (e: Exception) { null }
        }
    }

    @Synchronized
    fun getActiveDecoderType(): Int = activeDecoder

    fun toggleMidiPause(paused: Boolean) {
        synchronized(this) {
            // Ignored unless a MIDI file is loaded; holding the lock keeps it from interleaving
            // with renderMidi.
            if (activeDecoder != 7) return
            midiPaused = paused
            try {
                if (paused) midiMediaPlayer?.pause()
                else midiMediaPlayer?.start()
            } catch (_: Exception) {}
        }
    }

    @Synchronized
    fun getDurationSeconds(): Int {
        // Returns the larger of length and position, e.g. length 10 s and position 11 s report 11.
        val dur = songDurationSamples / sampleRate
        val pos = samplesRendered / sampleRate
        return if (pos > dur) pos else dur
    }

    @Synchronized
    fun getPositionSeconds(): Int {
        return samplesRendered / sampleRate
    }

    /**
     * Closes every backend that was opened, each in its own try block, so one failure does not
     * skip the rest. The global MIDI player is released as well while it is still this decoder's.
     */
    @Synchronized
    fun stop() {
        // Captured before midiMediaPlayer is cleared so the identity check against the global
        // player still has this instance's reference.
        val ownMidi = midiMediaPlayer
        try { sidDecoder?.stop() } catch (e: Exception) {}
        try { gme?.close() } catch (e: Exception) {}
        try { sndh?.close() } catch (e: Exception) {}
        try { ym?.close() } catch (e: Exception) {}
        try { openmpt?.close() } catch (e: Exception) {}
        try { mediaCodecDecoder?.release() } catch (e: Exception) {}
        try {
            midiMediaPlayer?.stop()
            midiMediaPlayer?.release()
        } catch (e: Exception) {}
        midiMediaPlayer = null
        // Also release the globally registered MIDI player, unless another decoder's took its place
        if (globalActiveMidiPlayer === ownMidi) stopGlobalMidi()
    }

    @Synchronized
    fun seekTo(seconds: Int) {
        if (activeDecoder == 0) {
            // Seconds become frames, e.g. 30 s at 44100 Hz gives 1 323 000; backends not listed
            // here keep their current position.
            val samplePos = seconds * sampleRate
            ibxm?.seek(samplePos)
            samplesRendered = samplePos
            isFinished = false
        } else if (activeDecoder == 1) {
            gme?.seek(seconds * 1000)
            samplesRendered = seconds * sampleRate
            isFinished = false
        } else if (activeDecoder == 4) {
            ym?.seek(seconds * 1000)
            samplesRendered = seconds * sampleRate
            isFinished = false
        } else if (activeDecoder == 5) {
            openmpt?.setPositionSeconds(seconds.toDouble())
            samplesRendered = seconds * sampleRate
            isFinished = false
        } else if (activeDecoder == 6) {
            mediaCodecDecoder?.seekTo(seconds)
            samplesRendered = seconds * sampleRate
            isFinished = false
        } else if (activeDecoder == 7) {
            try {
                midiMediaPlayer?.seekTo(seconds * 1000)
                samplesRendered = seconds * sampleRate
                isFinished = false
            } catch (_: Exception) {}
        }
    }
}
