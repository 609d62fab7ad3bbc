/*
 * Builds styled views in code. The constants are ARGB colours, and dp turns density-independent
 * sizes into pixels. The factory methods set text style, padding and a rounded background from
 * redondo. Callers add the returned views to their own layouts, and margen then adds top spacing
 * to a LinearLayout.
 */
package app.valbemex

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lenguaje visual del valbemex: paleta oscura y helpers chicos para no
 * repetir drawables en cada pantalla.
 */
object Ui {
    // Paleta
    const val BG = 0xFF0B0B0D.toInt()       // fondo
    const val CARD = 0xFF131316.toInt()     // superficie
    const val CARD2 = 0xFF1B1B1F.toInt()    // superficie 2 (contenedores)
    const val TXT = 0xFFF5F5F5.toInt()      // texto
    const val MUTE = 0xFF9A9AA0.toInt()     // texto secundario
    const val ACCENT = 0xFFF5A524.toInt()   // acento / botón principal
    const val VERDE = 0xFF12B76A.toInt()    // semáforo: verde
    const val AMBER = 0xFFE8A317.toInt()    // semáforo: amarillo
    const val ROJO = 0xFFE5484D.toInt()     // semáforo: rojo

    /**
     * The result is truncated, not rounded: at density 2.625, 16 dp gives 42.0, so 42, and 1 dp
     * gives 2.625, so 2.
     */
    fun dp(ctx: Context, v: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), ctx.resources.displayMetrics).toInt()

    /**
     * Returns a new drawable on every call, so changing one view's background never changes
     * another's.
     */
    fun redondo(color: Int, radiusPx: Float): GradientDrawable =
        GradientDrawable().apply { setColor(color); cornerRadius = radiusPx }

    fun card(ctx: Context): LinearLayout = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        // The corner radius is converted to pixels, just like the padding, so it scales with
        // screen density.
        background = redondo(CARD, dp(ctx, 16).toFloat())
        setPadding(dp(ctx, 18), dp(ctx, 16), dp(ctx, 18), dp(ctx, 16))
    }

    fun label(ctx: Context, txt: String, color: Int = MUTE): TextView = TextView(ctx).apply {
        // setTypeface(typeface, BOLD) keeps the current font family and only adds bold.
        text = txt; isAllCaps = true; textSize = 11f; letterSpacing = 0.15f
        setTextColor(color); setTypeface(typeface, Typeface.BOLD)
    }

    fun cifra(ctx: Context, txt: String, size: Float, color: Int = TXT): TextView = TextView(ctx).apply {
        text = txt; textSize = size; setTextColor(color)
        // Monospace gives every digit the same width, so figures stay lined up when their value
        // changes.
        typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD); letterSpacing = -0.02f
    }

    fun botonAccento(ctx: Context, txt: String, onClick: () -> Unit): Button = Button(ctx).apply {
        text = txt; isAllCaps = true; letterSpacing = 0.1f; textSize = 13f
        setTextColor(0xFF000000.toInt()); setTypeface(typeface, Typeface.BOLD)
        // Setting stateListAnimator to null removes the Button's default elevation and press
        // animation, so it stays flat on its rounded background.
        background = redondo(ACCENT, dp(ctx, 14).toFloat()); stateListAnimator = null
        setPadding(0, dp(ctx, 14), 0, dp(ctx, 14)); gravity = Gravity.CENTER
        setOnClickListener { onClick() }
    }

    fun botonGhost(ctx: Context, txt: String, onClick: () -> Unit): Button = Button(ctx).apply {
        text = txt; isAllCaps = false; textSize = 13f; setTextColor(TXT)
        background = redondo(CARD2, dp(ctx, 14).toFloat()); stateListAnimator = null
        setPadding(dp(ctx, 16), dp(ctx, 12), dp(ctx, 16), dp(ctx, 12)); gravity = Gravity.CENTER
        setOnClickListener { onClick() }
    }

    fun margen(ctx: Context, v: LinearLayout, topDp: Int) {
        // Reuses existing LinearLayout params to keep width and weight. If the params are missing
        // or of another type, the safe cast gives null, and new match-parent by wrap-content
        // params are used.
        val lp = (v.layoutParams as? LinearLayout.LayoutParams)
            ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Assigning layoutParams again makes the view request a new layout, so the changed margin
        // takes effect.
        lp.topMargin = dp(ctx, topDp); v.layoutParams = lp
    }
}
