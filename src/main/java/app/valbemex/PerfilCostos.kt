package app.valbemex

/**
 * Cost profile. PerfilStore persists it as floats, so precision is lost.
 */
data class PerfilCostos(
    val tipoCombustible: String,
    val consumo: Double,         // unidades cada 100 km
    val precioUnidad: Double,    // $ por unidad
    val mantPorKm: Double,       // $/km
    val comisionPct: Double,     // %
    val umbralKm: Double,        // $/km objetivo neto
    val umbralHora: Double       // $/h objetivo neto
)
