package com.belrolor

import java.io.ByteArrayOutputStream

/** Tiny valid music files built in code for the tests. */
object TestMusic {
    private class Out : ByteArrayOutputStream() {
        fun b(vararg v: Int) = apply { v.forEach { write(it) } }
        fun w(v: Int) = b(v shr 8 and 255, v and 255)
        fun l(v: Int) = w(v ushr 16).w(v and 0xFFFF)
        fun le(v: Int, n: Int = 4) = apply { for (i in 0 until n) write(v shr (8 * i) and 255) }
        fun s(t: String, len: Int = t.length + 1) = apply { write(t.toByteArray().copyOf(len)) }
    }

    /** 4-channel "M.K." MOD: one looped square-wave sample, [patterns] patterns of notes, speed [speed] (lasts ~[patterns] * 1.28 s * speed). */
    fun mod(title: String = "Tiny Tune", patterns: Int = 2, speed: Int = 1): ByteArray {
        val o = Out().s(title, 20)
        o.s("square", 22).w(32).b(0, 64).w(0).w(32)
        repeat(30) { o.s("", 22).w(0).b(0, 0).w(0).w(1) }
        o.b(patterns, 127).b(*IntArray(128) { if (it < patterns) it else 0 }).s("M.K.", 4)
        val periods = intArrayOf(428, 381, 339, 320)
        repeat(patterns) { p ->
            for (row in 0 until 64) for (ch in 0 until 4) {
                if (row % 16 == 0 && ch < 2) {
                    val per = periods[(row / 16 + ch + p) % 4]
                    o.b(per shr 8, per and 255, 0x10 or (if (row == 0 && p == 0 && ch == 0) 0xF else 0), if (row == 0 && p == 0 && ch == 0) speed else 0)
                } else o.l(0)
            }
        }
        repeat(64) { o.b(if (it < 32) 0x60 else 0xA0) }
        return o.toByteArray()
    }

    /** VGM 1.50 with an SN76489 tone on channel 0 lasting [seconds] s and a GD3 title. */
    fun vgm(title: String = "Tiny Vgm", seconds: Int = 1): ByteArray {
        val d = Out().b(0x50, 0x80 or 14, 0x50, 15, 0x50, 0x90)
        repeat(seconds) { d.b(0x61).le(44100, 2) }
        d.b(0x66)
        val g = Out()
        listOf(title, "", "Tiny Game", "", "Sega Master System", "", "Tester", "", "2024", "", "").forEach {
            g.write((it + "\u0000").toByteArray(Charsets.UTF_16LE))
        }
        val gd3 = Out().s("Gd3 ", 4).le(0x100).le(g.size()).also { g.writeTo(it) }
        val total = 0x40 + d.size() + gd3.size()
        val h = Out().s("Vgm ", 4).le(total - 4).le(0x150).le(3579545).le(0).le(0x40 + d.size() - 0x14)
            .le(44100 * seconds).le(0).le(0).le(60).le(9, 2).le(16, 2).le(0).le(0).le(0x0C).le(0).le(0)
        d.writeTo(h); gd3.writeTo(h)
        return h.toByteArray()
    }

    /** PSID v2 whose init sets volume, voice 1 frequency, ADSR and a gated sawtooth; play is an RTS. */
    fun psid(title: String = "Tiny Sid"): ByteArray {
        val o = Out().s("PSID", 4).w(2).w(0x7C).w(0).w(0x1000).w(0x101E).w(1).w(1).l(0)
            .s(title, 32).s("Tester", 32).s("2024", 32).w(0).w(0).w(0)
        o.b(0x00, 0x10)
        listOf(0x18 to 0x0F, 0x05 to 0x00, 0x06 to 0xF0, 0x00 to 0x00, 0x01 to 0x10, 0x04 to 0x21)
            .forEach { (reg, v) -> o.b(0xA9, v, 0x8D, reg, 0xD4) }
        return o.b(0x60).toByteArray()
    }

    /** SNDH with TITL, COMM, YEAR, ##, !#, TC and TIME tags; code is three RTS entries. */
    fun sndh(title: String = "Tiny Sndh", seconds: Int = 2, rate: Int = 50): ByteArray =
        Out().b(0x4E, 0x75, 0x4E, 0x71, 0x4E, 0x75, 0x4E, 0x71, 0x4E, 0x75, 0x4E, 0x71).s("SNDH", 4)
            .s("TITL" + title).s("COMM" + "Tester").s("YEAR" + "2024").s("##01", 4).s("!#01", 4)
            .s("TC$rate").s("TIME", 4).w(seconds).s("HDNS", 4).b(0x4E, 0x75).toByteArray()

    /** Uncompressed YM5! with [frames] interleaved register frames at [rate] Hz. */
    fun ym5(title: String = "Tiny Ym", frames: Int = 100, rate: Int = 50): ByteArray {
        val o = Out().s("YM5!", 4).s("LeOnArD!", 8).l(frames).l(1).w(0).l(2000000).w(rate).l(0).w(0)
            .s(title).s("Tester").s("Made in code")
        for (r in 0 until 16) repeat(frames) { o.b(if (r == 0) 100 else if (r == 7) 0x3E else if (r == 8) 15 else 0) }
        return o.s("End!", 4).toByteArray()
    }
}
