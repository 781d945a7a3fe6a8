/*
 * Lists each kind of broker and acts as its factory. Every constant overrides getInstance to
 * construct the matching Broker subclass around the given BrokerManager. Adding a broker type
 * means adding a constant with its own getInstance body, because the abstract method supplies no
 * default.
 */
package org.lansaza.lib.brokers;

public enum BrokerType {
    /**
     * Constant order fixes ordinal() and the order that values() returns, so reordering the
     * constants changes both.
     */
    LOCATION {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new LocationServiceBroker(handler);
        }
    },
    BATTERY {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new BatteryBroker(handler);
        }
    },
    CALENDAR {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new CalendarBroker(handler);
        }
    },
    CONNECTIVITY {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new ConnectivityBroker(handler);
        }
    },
    /**
     * CONTENT builds a ContentBroker.
     */
    CONTENT {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new ContentBroker(handler);
        }
    },
    TRAFFIC {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new TrafficBroker(handler);
        }
    },
    RESOURCES {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new ResourcesBroker(handler);
        }
    },
    /**
     * BROADCAST constructs a CoreServiceBroker, so the constant name and the class name differ.
     */
    BROADCAST {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new CoreServiceBroker(handler);
        }
    },
    MUSIC {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new MusicBroker(handler);
        }
    },
    NOTIFICATION {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new NotificationBroker(handler);
        }
    },
    FITNESS {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new FitnessBroker(handler);
        }
    },
    /**
     * SETTINGS constructs a SystemBroker, another case where the constant name and the class name
     * differ.
     */
    SETTINGS {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new SystemBroker(handler);
        }
    },
    EXEC {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new ExecBroker(handler);
        }
    },
    UNREAD {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new UnreadBroker(handler);
        }
    },
    VOLUME {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new VolumeBroker(handler);
        }
    },
    SIGNAL {
        @Override
        protected Broker getInstance(BrokerManager handler) {
            return new SignalBroker(handler);
        }
    },
    /**
     * The lone semicolon ends the constant list so that the abstract method can follow it.
     */
    ;

    /**
     * Builds a new broker on every call; nothing here caches it, so a caller wanting one broker
     * per type has to keep the instance (BrokerManager does).
     */
    protected abstract Broker getInstance(BrokerManager handler);
}
