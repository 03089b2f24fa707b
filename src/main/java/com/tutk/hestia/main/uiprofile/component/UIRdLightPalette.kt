/*
 * Shows a color picker for a smart light and keeps it in step with the device through CIE xy
 * chromaticity values scaled by 65536. On creation and on each auto-refresh tick, getBrightness
 * reads the brightness first. getLightRGB then fetches x and y, combines them with that brightness
 * and turns the xyY result back into an sRGB color for the picker. When the user picks a color,
 * set converts the RGB to xy and sends it through onSetState.
 */
package com.tutk.hestia.main.uiprofile.component

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.control.smartbulb.SmartLightColorPicker
import com.tutk.hestia.main.uiprofile.component.dialog.UIDialog
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.LightPaletteParser
import com.tutk.hestia.main.uiprofile.function.parser.NebulaFunctionParser
import com.tutk.hestia.nebula.protocol.AppFunction
import kotlin.math.roundToInt
import org.json.JSONObject
import timber.log.Timber

class UIRdLightPalette : UIComponent {
    companion object {
        private const val TAG = "UIRdLightPalette"

        /**
         * Parses classProfile with ComponentParser into a LightPaletteParser and hands it to the
         * constructor.
         */
        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener
        ): UIRdLightPalette {
            return UIRdLightPalette(
                uiComponentData,
                ComponentParser.parse(classProfile, LightPaletteParser::class.java),
                onGetState,
                onSetState
            )
        }
    }

    private val parser: LightPaletteParser
    private val onGetState: OnGetStateListener
    private val onSetState: OnSetStateListener
    internal val viewColorPicker: SmartLightColorPicker
    constructor(
        uiComponentData: UIComponentData,
        parser: LightPaletteParser,
        onGetState: OnGetStateListener,
        onSetState: OnSetStateListener
    ) : super(uiComponentData) {
        this.parser = parser
        this.onGetState = onGetState
        this.onSetState = onSetState
        // The picker must be inflated before initView runs, because initView sizes it, attaches
        // the change listener and starts the first state read.
        viewColorPicker =
            LayoutInflater.from(context).inflate(R.layout.clazz_light_rgb, this, true)
                .findViewById(R.id.view_color_picker)
        initView()
    }

    /**
     * True only when a set function exists and its func names GotoSettingPage; a null setFunction
     * compares as null and yields false.
     */
    override fun isSettingsComponent(): Boolean {
        val setFunction = parser.setFunction
        return setFunction?.func == AppFunction.FunctionType.GotoSettingPage.toString()
    }

    /**
     * Polls at the get function's refresh interval. Each tick reruns getBrightness, which runs the
     * whole brightness-then-xy read chain again.
     */
    override fun startAutoRefresh() {
        startAutoRefresh(
            refreshIntervalSec = parser.getFunction.refreshInterval,
            onAction = {
                Timber.tag("UI").d("[UIRdLightPalette] refreshing: getBrightness")
                getBrightness()
            }, onStopped = { Timber.tag("UI").d("[UIRdLightPalette] Auto refresh stopped (getBrightness)") }
        )
    }

    /**
     * Converts the configured height from dp to pixels; a null or negative value means
     * MATCH_PARENT. For example, 200 at a density of 2.75 gives 550 px.
     */
    private fun getHeight(context: Context): Int {
        val height = parser.height ?: return ViewGroup.LayoutParams.MATCH_PARENT
        return if (height < 0) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            (height * context.resources.displayMetrics.density).roundToInt()
        }
    }

    private fun initView() {
        // Both dimensions come from the configured height, so the picker is square or MATCH_PARENT
        // both ways.
        val width: Int = getHeight(context)
        val height: Int = getHeight(context)
        viewColorPicker.layoutParams = FrameLayout.LayoutParams(width, height)
        viewColorPicker.setOnColorChangedListener { color: Int ->
            set(
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        }
        viewColorPicker.setEnable(true)
        getBrightness()
    }


    /**
     * Brightness is read first because getLightRGB needs it to rebuild luminance, and a null
     * brightness name becomes an empty one. Failures are ignored, so the picker keeps its last
     * color.
     */
    private fun getBrightness() {
        onGetState.onGet(
            ComponentParser.Function(parser.brightness ?: ""),
            parser.propertyId, parser.name,
            object : OnUpdateStateListener {
                override fun onUpdate(state: Any) {
                    // The state is parsed through its string form; a value that does not parse as
                    // a float makes toFloat throw NumberFormatException.
                    val brightness = state.toString().toFloat()
                    getLightRGB(brightness)
                }

                override fun onFailed(errorCode: Int) {
                }
            }
        )
    }

    private fun showDialog(dialogParser: DialogParser, onCanceled: () -> Unit) {
        UIDialog(context, uiComponentData.resource, dialogParser, onSetState)
            .show(onCanceled)
    }

    /**
     * Converts an sRGB color to xy chromaticity and sends only x and y, scaled by 65536 and
     * truncated to Int. White (255,255,255) gives 1.0 per channel after linearizing, so X=95.05,
     * Y=100 and Z=108.9. That yields x≈0.3127·65536≈20494 and y≈0.3290·65536≈21561.
     */
    private fun set(r: Int, g: Int, b: Int) {
        // 1. 將 R, G, B 轉換為 0-1 的浮點數
        val redPrime = r / 255.0
        val greenPrime = g / 255.0
        val bluePrime = b / 255.0

        // 2. 應用 gamma 校正
        val red = if (redPrime > 0.04045) Math.pow((redPrime + 0.055) / 1.055, 2.4) else redPrime / 12.92
        val green = if (greenPrime > 0.04045) Math.pow((greenPrime + 0.055) / 1.055, 2.4) else greenPrime / 12.92
        val blue = if (bluePrime > 0.04045) Math.pow((bluePrime + 0.055) / 1.055, 2.4) else bluePrime / 12.92

        // 3. RGB 轉換為 XYZ
        val X = red * 100 * 0.4124 + green * 100 * 0.3576 + blue * 100 * 0.1805
        val Y = red * 100 * 0.2126 + green * 100 * 0.7152 + blue * 100 * 0.0722
        val Z = red * 100 * 0.0193 + green * 100 * 0.1192 + blue * 100 * 0.9505

        // 4. 正規化 XYZ
        val x = (X / (X + Y + Z)) * 65536
        val y = (Y / (X + Y + Z)) * 65536

        var function = parser.setFunction
        if (function == null) function = ComponentParser.Function("")

        // The dialog gets a no-op cancel callback, and the request below is sent at once instead
        // of after the dialog closes.
        if (function.dialog != null) {
            showDialog(function.dialog!!, { })
        }
        onSetState.onSetByCommandRequest(
            NebulaFunctionParser.getRequest(
                function.func, hashMapOf(Pair("x", x.toInt()), Pair("y", y.toInt()))
            ),
            parser.propertyId,
            object : OnUpdateStateListener {
                override fun onUpdate(state: Any) {
                }

                override fun onFailed(errorCode: Int) {
                }
            })
    }

    /**
     * Rebuilds XYZ from the fetched x and y plus brightness scaled from 0–255 to luminance 0–100.
     * It then maps XYZ to linear sRGB, gamma-encodes each channel and scales it to 0–255. With
     * x=0.3127, y=0.3290 and brightness 255, XYZ is about (0.95, 1, 1.09), which gives about 255
     * per channel. Brightness 127.5 halves the linear values, which come out near 187 after gamma.
     */
    private fun getLightRGB(brightness: Float) {
        onGetState.onGetByCommandRequest(
            NebulaFunctionParser.getRequest(parser.getFunction.func), parser.propertyId,
            object : OnUpdateStateListener {
                override fun onUpdate(state: Any) {
                    val result = JSONObject(state.toString())

                    val x = result.getInt("x") / 65536F  // 轉換為比例
                    val y = result.getInt("y") / 65536F  // 轉換為比例
                    val Y = brightness * 100 / 255.0
                    val xStar = (Y / y) * x / 100
                    val yStar = Y / 100
                    val zStar = ((Y / y) * (1 - x - y)) / 100

                    // 3. 從 xyY 轉換為 MSXYZ
                    // 4. 從 MSXYZ 轉換為 sRGB
                    val red = 3.2406 * xStar + -1.5372 * yStar + -0.4986 * zStar
                    val green = -0.9689 * xStar + 1.8758 * yStar + 0.0415 * zStar
                    val blue = 0.0557 * xStar + -0.2040 * yStar + 1.0570 * zStar

                    // 5. 應用 gamma 校正
                    val correctedRed =
                        if (red > 0.0031308) 1.055 * Math.pow(red, 1 / 2.4) - 0.055 else 12.92 * red
                    val correctedGreen =
                        if (green > 0.0031308) 1.055 * Math.pow(green, 1 / 2.4) - 0.055 else 12.92 * green
                    val correctedBlue =
                        if (blue > 0.0031308) 1.055 * Math.pow(blue, 1 / 2.4) - 0.055 else 12.92 * blue

                    // 6. 將 sRGB 值轉換為 0-255 範圍
                    val finalRed = (255 * correctedRed).toInt()
                    val finalGreen = (255 * correctedGreen).toInt()
                    val finalBlue = (255 * correctedBlue).toInt()

                    // Each channel is clamped so it fits the 8 bits that Color.rgb packs it into.
                    viewColorPicker.setColor(
                        Color.rgb(finalRed.coerceIn(0, 255), finalGreen.coerceIn(0, 255), finalBlue.coerceIn(0, 255)),
                        true
                    )
                }

                override fun onFailed(errorCode: Int) {
                }
            })
    }

}
