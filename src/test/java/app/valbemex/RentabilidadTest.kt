/*
 * Unit tests that pin Rentabilidad's results for a profile with consumo 10, price 1200,
 * maintenance 50 $/km, no commission, and targets of 200 $/km and 6000 $/h.
 */
package app.valbemex

import org.junit.Assert.assertEquals
import org.junit.Test

class RentabilidadTest {
    private val perfil = PerfilCostos("nafta", 10.0, 1200.0, 50.0, 0.0, 200.0, 6000.0)

    @Test fun evaluarDaLosTresVeredictosYDescuentaComision() {
        assertEquals(170.0, Rentabilidad.costoVariablePorKm(perfil), 1e-9)
        assertEquals(Semaforo.VERDE, Rentabilidad.evaluar(Oferta(10000.0, 10.0, 0.0, 60, 0), perfil).semaforo)
        // A 25% commission leaves 7500; over 8 + 2 = 10 km costing 1700 the net is 5800, spread
        // over 50 + 10 = 60 minutes.
        val conComision = Rentabilidad.evaluar(Oferta(10000.0, 8.0, 2.0, 50, 10), perfil.copy(comisionPct = 25.0))
        assertEquals(7500.0, conComision.cobrado, 1e-9)
        assertEquals(Semaforo.AMARILLO, conComision.semaforo) // 580 $/km, pero 5800 $/h < 6000
        assertEquals(Semaforo.ROJO, Rentabilidad.evaluar(Oferta(2500.0, 10.0, 0.0, 60, 0), perfil).semaforo) // 80 $/km < 100
        // Una pérdida nunca es VERDE, aunque los objetivos la aceptarían.
        val perdida = Rentabilidad.evaluar(Oferta(1000.0, 10.0, 0.0, 60, 0), perfil.copy(umbralKm = -1e6, umbralHora = -1e9))
        assertEquals(Semaforo.ROJO, perdida.semaforo)
    }

    @Test fun evaluarFacilUsaElBrutoContraElObjetivoPorHora() {
        fun sem(monto: Double, min: Int) = Rentabilidad.evaluarFacil(Oferta(monto, 10.0, 0.0, min, 0), 6000.0).semaforo
        assertEquals(Semaforo.VERDE, sem(6000.0, 60))
        // 4500 is 75% of the 6000 target and is still AMARILLO; 4499 drops to ROJO.
        assertEquals(Semaforo.AMARILLO, sem(4500.0, 60))
        assertEquals(Semaforo.ROJO, sem(4499.0, 60))
        assertEquals(Semaforo.ROJO, sem(10000.0, 0))
        // Totals add trip and pickup to give 12 km and 60 minutes, so 6000 gross yields 500 per km
        // and 6000 per hour.
        val ev = Rentabilidad.evaluarFacil(Oferta(6000.0, 10.0, 2.0, 40, 20), 6000.0)
        assertEquals(Evaluacion(6000.0, 500.0, 6000.0, 0.0, 6000.0, 12.0, 60, Semaforo.VERDE), ev)
    }
}
