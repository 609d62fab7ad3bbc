/*
 * Keeps the cost profile and several on/off settings in one private SharedPreferences file. cargar
 * rebuilds a PerfilCostos from stored floats and uses a fixed default for any key never written;
 * guardar writes every field back in one batch. Each setting has a getter and setter that read and
 * write that same file. Doubles are stored as Float, so values come back with float precision
 * only. Writes use apply(), so a read in the same process sees them at once, while the disk write
 * finishes later.
 */
package app.valbemex

import android.content.Context

object PerfilStore {
    /**
     * Every method here uses this file name, so changing it leaves earlier saved values unread.
     */
    private const val PREFS = "valbemex_perfil"

    fun cargar(ctx: Context): PerfilCostos {
        val p = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Before the first guardar, this returns consumo 10, precioUnidad 1200, mantPorKm 50,
        // comisionPct 0, umbralKm 200 and umbralHora 6000. The elvis operator covers getString's
        // nullable return type.
        return PerfilCostos(
            tipoCombustible = p.getString("tipoCombustible", "nafta") ?: "nafta",
            consumo = p.getFloat("consumo", 10f).toDouble(),
            precioUnidad = p.getFloat("precioUnidad", 1200f).toDouble(),
            mantPorKm = p.getFloat("mantPorKm", 50f).toDouble(),
            comisionPct = p.getFloat("comisionPct", 0f).toDouble(),
            umbralKm = p.getFloat("umbralKm", 200f).toDouble(),
            umbralHora = p.getFloat("umbralHora", 6000f).toDouble()
        )
    }

    fun guardar(ctx: Context, p: PerfilCostos) {
        // Each Double is narrowed to Float, so a value of 0.1 reads back from cargar as
        // 0.10000000149011612.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("tipoCombustible", p.tipoCombustible)
            .putFloat("consumo", p.consumo.toFloat())
            .putFloat("precioUnidad", p.precioUnidad.toFloat())
            .putFloat("mantPorKm", p.mantPorKm.toFloat())
            .putFloat("comisionPct", p.comisionPct.toFloat())
            .putFloat("umbralKm", p.umbralKm.toFloat())
            .putFloat("umbralHora", p.umbralHora.toFloat())
            .apply()
    }

    // --- Depuración (default OFF) -------------------------------------------
    fun debug(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("debug", false)

    /**
     * Like every setter here, this returns as soon as the value is in memory; apply() writes to
     * disk in the background.
     */
    fun setDebug(ctx: Context, v: Boolean) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("debug", v).apply()

    // --- Voz (default ON) ---------------------------------------------------
    fun voz(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("voz", true)

    fun setVoz(ctx: Context, v: Boolean) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("voz", v).apply()

    // --- Modo fácil: ofertas solo con el bruto (default ON) -----------------
    fun modoFacil(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("modoFacil", true)

    /**
     * A profile with no stored value reads as on, so this mode stays active until false is saved
     * here.
     */
    fun setModoFacil(ctx: Context, v: Boolean) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("modoFacil", v).apply()

    // --- Sugerir solo lo que "conviene" (default OFF) -----------------------
    fun soloConviene(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("soloConviene", false)

    fun setSoloConviene(ctx: Context, v: Boolean) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("soloConviene", v).apply()

    // --- Máximo de minutos para el retiro (default 0) -----------------------
    fun maxMinPickup(ctx: Context): Int =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("maxMinPickup", 0)

    /**
     * No range check is made: a negative or zero value is stored exactly as given.
     */
    fun setMaxMinPickup(ctx: Context, v: Int) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("maxMinPickup", v).apply()

    // --- OCR (default OFF) --------------------------------------------------
    fun ocr(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("ocr", false)

    /**
     * Default off: ocr() returns false until true is saved here.
     */
    fun setOcr(ctx: Context, v: Boolean) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("ocr", v).apply()

    // --- Registro (default ON) ----------------------------------------------
    fun logs(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("logs", true)

    /**
     * Default on: logs() returns true until false is saved here.
     */
    fun setLogs(ctx: Context, v: Boolean) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("logs", v).apply()
}
