package org.lansaza.feature.fitness.model

/** Whether the fitness client can read fitness data. */
enum class FitnessClientStatus {
    OK,
    PERMISSION_REQUIRED,
}
