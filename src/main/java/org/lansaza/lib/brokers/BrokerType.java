package org.lansaza.lib.brokers;

/**
 * Each constant is a factory for one broker class, and the broker is bound to the manager passed
 * in. Several constants are named differently from the class they build, so go by getInstance, not
 * the constant name.
 */
public enum BrokerType {
    LOCATION {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new LocationBroker(handler);
        }
    },
    BATTERY {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new BatteryBroker(handler);
        }
    },
    CALENDAR {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new CalendarBroker(handler);
        }
    },
    CONNECTIVITY {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new ConnectivityBroker(handler);
        }
    },
    /**
     * CONTENT builds a RegexBroker.
     */
    CONTENT {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new RegexBroker(handler);
        }
    },
    TRAFFIC {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new TrafficBroker(handler);
        }
    },
    RESOURCES {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new SystemBroker(handler);
        }
    },
    /**
     * BROADCAST builds a CoreServiceBroker.
     */
    BROADCAST {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new CoreServiceBroker(handler);
        }
    },
    MUSIC {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new MusicBroker(handler);
        }
    },
    NOTIFICATION {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new NotificationBroker(handler);
        }
    },
    FITNESS {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new FitnessBroker(handler);
        }
    },
    SETTINGS {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new SystemStateBroker(handler);
        }
    },
    EXEC {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new ExecBroker(handler);
        }
    },
    UNREAD {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new UnreadBroker(handler);
        }
    },
    VOLUME {
        @Override
        protected BaseBroker getInstance(BrokerManager handler) {
            return new VolumeBroker(handler);
        }
    },
    ;

    /**
     * Builds a new broker on every call; nothing here caches it, so a caller wanting one broker
     * per type has to keep the instance.
     */
    protected abstract BaseBroker getInstance(BrokerManager handler);
}
