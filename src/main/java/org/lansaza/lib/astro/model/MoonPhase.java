package org.lansaza.lib.astro.model;

import org.lansaza.lib.astro.names.MoonPhaseName;

/**
 * The moon's phase at one instant: its name, age in days since new moon, lit part in percent.
 */
public class MoonPhase {
    private final MoonPhaseName name;
    private final int age;
    private final double illumination;

    public MoonPhase(MoonPhaseName name, int age, double illumination) {
        this.name = name;
        this.age = age;
        this.illumination = illumination;
    }

    public MoonPhaseName getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public double getIllumination() {
        return illumination;
    }
}
