/*
 * Passes each ShellCommand it accepts, with its broker, to ShellBroker.handleCommand.
 */
package org.lansaza.lib.brokers;

public final class EventConsumer implements t9.g_2 {
    @Override
    public final void accept(Object object) {
        ShellBroker.handleCommand(broker, (ShellBroker.ShellCommand)object);
    }

    public final ShellBroker broker;

    public EventConsumer(ShellBroker shellBroker) {
        this.broker = shellBroker;
    }
}
