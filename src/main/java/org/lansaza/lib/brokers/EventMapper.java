/*
 * Maps each ShellCommand through ShellBroker.runCommand for the held broker and returns that
 * result.
 */
package org.lansaza.lib.brokers;

public final class EventMapper implements t9.o_2 {
    @Override
    public final Object apply(Object object) {
        return ShellBroker.runCommand(broker, (ShellBroker.ShellCommand)object);
    }

    public final ShellBroker broker;

    public EventMapper(ShellBroker shellBroker) {
        this.broker = shellBroker;
    }
}
