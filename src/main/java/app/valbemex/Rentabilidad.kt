package app.valbemex

object Rentabilidad {

    /**
     * Example: consumo 10, precioUnidad 1200, mantPorKm 50 gives 10/100*1200 + 50 = 170 $/km.
     */
    fun costoVariablePorKm(p: PerfilCostos): Double {
        // consumo se ingresa cada 100 km
        return (p.consumo / 100.0) * p.precioUnidad + p.mantPorKm
    }

    /** Modo fácil: juzga solo con el bruto de la oferta, por umbral de
     *  $/hora y sin descontar costos. */
    fun evaluarFacil(o: Oferta, objetivoHora: Double): Evaluacion {
        val kmTotal = o.kmViaje + o.kmPickup
        val minTotal = o.minViaje + o.minPickup
        // With zero minutes the rate is 0. That gives ROJO unless the objective is 0 or below.
        val porHora = if (minTotal > 0) o.montoPesos / (minTotal / 60.0) else 0.0
        val porKm = if (kmTotal > 0) o.montoPesos / kmTotal else 0.0
        val sem = when {
            porHora >= objetivoHora -> Semaforo.VERDE
            // Example: an objective of 6000 $/h makes 4500 up to 5999 AMARILLO.
            porHora >= 0.75 * objetivoHora -> Semaforo.AMARILLO
            else -> Semaforo.ROJO
        }
        // neta = bruto; porKm/porHora son brutos; costo = 0 (no lo sabemos).
        return Evaluacion(o.montoPesos, porKm, porHora, 0.0, o.montoPesos, kmTotal, minTotal, sem)
    }

    fun evaluar(o: Oferta, p: PerfilCostos): Evaluacion {
        val kmTotal = o.kmViaje + o.kmPickup
        val minTotal = o.minViaje + o.minPickup
        // Example: 10000 with comisionPct 25 gives cobrado 7500.
        val cobrado = o.montoPesos * (1 - p.comisionPct / 100.0)
        val costo = kmTotal * costoVariablePorKm(p)
        val neta = cobrado - costo
        val porKm = if (kmTotal > 0) neta / kmTotal else 0.0
        val porHora = if (minTotal > 0) neta / (minTotal / 60.0) else 0.0

        val sem = when {
            // ROJO is tested first, so a loss or a km rate below half umbralKm can never turn
            // VERDE.
            neta <= 0 || porKm < p.umbralKm * 0.5 -> Semaforo.ROJO
            porKm >= p.umbralKm && porHora >= p.umbralHora -> Semaforo.VERDE
            else -> Semaforo.AMARILLO
        }
        return Evaluacion(neta, porKm, porHora, costo, cobrado, kmTotal, minTotal, sem)
    }
}
