/*
 * Parsing helpers for Lottie animation JSON, plus colour maths. Each keyframe function passes the
 * reader and composition to KeyframeParser2 with its own scale and value parser, then wraps the
 * resulting list. parse rounds a JSON number to an Int. blendColors moves two ARGB colours into
 * linear light, combines each channel through CommonUtils.mapRange by the ratio, and converts the
 * result back to sRGB.
 */
package parallel

import com.airbnb.lottie.parser.moshi.JsonReader
import java.io.IOException
import kotlin.math.pow

/**
 * Lottie internals (the integer value parser with its INSTANCE and SHARED_INSTANCE, the keyframe
 * parsers, the gamma colour blend) moved unchanged out of SpaceUtils, which implemented ValueParser
 * for them; nothing in the app calls them. This file stays out of the build.
 */
class SpaceUtilsLottie : ValueParser<Any> {

    companion object {

        /**
         * These are two distinct SpaceUtils objects; parseIntegerKeyframes hands INSTANCE to
         * KeyframeParser2 as its value parser.
         */
        @JvmField
        val INSTANCE = SpaceUtils()

        @JvmField
        val SHARED_INSTANCE = SpaceUtils()

        @JvmStatic
        @Throws(IOException::class)
        fun parseFloatKeyframes(
            reader: com.airbnb.lottie.parser.moshi.a,
            composition: LottieComposition
        ): KeyframeFactory {
            // The keyframe functions differ only in the first KeyframeFactory argument, the scale
            // and the value parser. Here the scale is 1, so values pass through unscaled.
            return KeyframeFactory(
                0,
                KeyframeParser2.parseKeyframes(
                    reader,
                    composition,
                    /* valueMultiplier= */ 1f,
                    ColorParser.INSTANCE,
                    /* multiDimensions= */ false
                )
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseIntegerKeyframes(
            reader: com.airbnb.lottie.parser.moshi.a,
            composition: LottieComposition
        ): KeyframeFactory {
            return KeyframeFactory(
                2,
                KeyframeParser2.parseKeyframes(
                    reader,
                    composition,
                    /* scale= */ 1f,
                    INSTANCE,
                    /* multiDimensions= */ false
                )
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseColorKeyframes(
            reader: com.airbnb.lottie.parser.moshi.a,
            composition: LottieComposition
        ): KeyframeFactory {
            // Here values are multiplied by the display density and parsed as multi-dimensional.
            return KeyframeFactory(
                3,
                KeyframeParser2.parseKeyframes(
                    reader,
                    composition,
                    DrawUtils.getDisplayDensity(),
                    PointParser.instance,
                    /* multiDimensions= */ true
                )
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseAnimatablePath(reader: JsonReader, composition: LottieComposition, isDp: Boolean): FloatKeyframes {
            // With isDp the path values are multiplied by the display density; otherwise they are
            // used at scale 1.
            val pathKeyframes = KeyframeParser2.parseKeyframes(
                reader,
                composition,
                if (isDp) DrawUtils.getDisplayDensity() else 1f,
                EventReporter.INSTANCE,  /* multiDimensions= */
                false
            )
            return FloatKeyframes(pathKeyframes)
        }

        /**
         * Converts an SRGB color to linear space.
         *
         */
        @JvmStatic
        fun srgbToLinear(channel: Float): Float {
            // Values up to 0.04045 take the linear segment, so 0.04 gives about 0.0031. Values
            // above it take the power curve, so 0.2 gives about 0.033.
            return if (channel <= 0.04045f) channel / 12.92f else ((channel + 0.055f) / 1.055f)
                .toDouble().pow(2.4f.toDouble()).toFloat()
        }

        /**
         * Converts a linear color to SRGB space.
         *
         */
        @JvmStatic
        fun linearToSrgb(channel: Float): Float {
            // Inverse of srgbToLinear, with its threshold expressed in linear space. An input of
            // 1.0 maps to 1.055 - 0.055 = 1.0, so full intensity survives the round trip.
            return if (channel <= 0.0031308f) channel * 12.92f else (1.055f *
                    channel.toDouble()
                .pow((1.0f / 2.4f).toDouble()) - 0.055f).toFloat()
        }

        /**
         * 在线性空间中按比例混合两个 ARGB 颜色
         */
        @JvmStatic
        fun blendColors(ratio: Float, color1: Int, color2: Int): Int {
            // Equal colours are returned at once, skipping the conversions and the rounding drift
            // they could add.
            if (color1 == color2) {
                return color1
            }
            // Alpha is only scaled to 0..1 and is not linearised, while each colour channel goes
            // through srgbToLinear. For example, a red byte of 0x33 becomes 51 / 255 = 0.2 and
            // then about 0.033.
            val invAlpha1 = (color1 ushr 24 and 0xff) / 255f
            val r1 = srgbToLinear((color1 ushr 16 and 0xff) / 255f)
            val g1 = srgbToLinear((color1 ushr 8 and 0xff) / 255f)
            val b1 = srgbToLinear((color1 and 0xff) / 255f)
            val invAlpha2 = (color2 ushr 24 and 0xff) / 255f
            val r2 = srgbToLinear((color2 ushr 16 and 0xff) / 255f)
            val g2 = srgbToLinear((color2 ushr 8 and 0xff) / 255f)
            val b2 = srgbToLinear((color2 and 0xff) / 255f)

            val inv1 = CommonUtils.mapRange(invAlpha2, invAlpha1, ratio, invAlpha1)
            val r = CommonUtils.mapRange(r2, r1, ratio, r1)
            val g = CommonUtils.mapRange(g2, g1, ratio, g1)
            val b = CommonUtils.mapRange(b2, b1, ratio, b1)
            val outR = linearToSrgb(r) * 255f
            val outG = linearToSrgb(g) * 255f
            val outB = linearToSrgb(b) * 255f
            // The rounded alpha goes into the top byte. For alpha values of 128 and above, shl 24
            // sets the sign bit, so an opaque colour comes out as a negative Int.
            return Math.round(inv1 * 255f) shl 24 or (Math.round(outR) shl 16) or (Math.round(outG)
                shl 8) or Math.round(
                outB
            )
        }
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader, scale: Float): Any {
        // Reads a JSON number, scales it and rounds it to the nearest Int, with halves rounding
        // up: 2.5 at scale 1 gives 3, and 2.4 gives 2.
        return Math.round(JsonUtils.parseFloat(reader) * scale)
    }
}
