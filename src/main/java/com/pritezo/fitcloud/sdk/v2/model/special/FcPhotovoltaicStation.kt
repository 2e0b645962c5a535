package com.pritezo.fitcloud.sdk.v2.model.special

/** A solar station: current power in W, today's and total energy in 0.1 kWh, and its state. */
class FcPhotovoltaicStation(
    val id: Int,
    val name: String,
    val power: Int,
    val dailyEnergy: Int,
    val totalEnergy: Int,
    val state: Int,
)
