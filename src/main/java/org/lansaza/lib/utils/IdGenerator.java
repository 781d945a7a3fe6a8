package org.lansaza.lib.utils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class IdGenerator {

    private static int counter = 100;

    private IdGenerator() {
        // Purposely left blank
    }

    @NotNull
    public static final IdGenerator INSTANCE = new IdGenerator();

    /**
     * Returns the next value of a process-wide counter that starts at 100.
     * @return A new ID
     */
    @JvmStatic
    public static final int nextId() {
        // Locking the class keeps the increment atomic across threads. The first id returned is
        // 101.
        synchronized (IdGenerator.class) {
            return ++counter;
        }
    }
}
