package unnamed;

/**
 * The retail states. IDLE: night mode off. OPEN: store hours. CLOSED: night, USB node off and TA
 * charging. REBOOT_PENDING: store opened after a night, the notification shows and the phone
 * reboots after a minute unless stopped. The two SHUTDOWN states: battery under the cut level,
 * shutdown after a minute unless charging or stopped, then back to OPEN or CLOSED.
 */
enum RetailStatus implements RetailState {
    IDLE {
        @Override
        public void onEnter(RetailManager manager) {
            manager.enableUsbNode();
        }

        @Override
        public RetailStatus handleAction(RetailAction action, RetailManager manager) {
            return action == RetailAction.NIGHT_MODE_ENABLED ? OPEN : null;
        }
    },
    OPEN {
        @Override
        public void onEnter(RetailManager manager) {
            manager.enableUsbReceiver();
            manager.enableUsbNode();
        }

        @Override
        public RetailStatus handleAction(RetailAction action, RetailManager manager) {
            switch (action) {
                case RETAIL_CLOSE: return CLOSED;
                case BATTERY_UNDER_CUT: return OPEN_SHUTDOWN_PENDING;
                default: return common(action);
            }
        }
    },
    CLOSED {
        @Override
        public void onEnter(RetailManager manager) {
            manager.disableUsbNode();
            manager.applyNightModeDeviceSetting();
        }

        @Override
        public RetailStatus handleAction(RetailAction action, RetailManager manager) {
            switch (action) {
                case RETAIL_OPEN: return REBOOT_PENDING;
                case BATTERY_UNDER_CUT: return CLOSED_SHUTDOWN_PENDING;
                default: return common(action);
            }
        }
    },
    REBOOT_PENDING {
        @Override
        public void onEnter(RetailManager manager) {
            manager.showNightModeNotification();
        }

        @Override
        public RetailStatus handleAction(RetailAction action, RetailManager manager) {
            switch (action) {
                case STOP_SHUTDOWN: return OPEN;
                case RETAIL_CLOSE: return CLOSED;
                default: return common(action);
            }
        }

        @Override
        public void onExit(RetailManager manager) {
            manager.cancelNightModeNotification();
        }
    },
    OPEN_SHUTDOWN_PENDING {
        @Override
        public RetailStatus handleAction(RetailAction action, RetailManager manager) {
            switch (action) {
                case TA_CONNECTED: case STOP_SHUTDOWN: return OPEN;
                case RETAIL_CLOSE: return CLOSED_SHUTDOWN_PENDING;
                default: return common(action);
            }
        }
    },
    CLOSED_SHUTDOWN_PENDING {
        @Override
        public RetailStatus handleAction(RetailAction action, RetailManager manager) {
            switch (action) {
                case TA_CONNECTED: case STOP_SHUTDOWN: return CLOSED;
                case RETAIL_OPEN: return REBOOT_PENDING;
                default: return common(action);
            }
        }
    };

    @Override
    public void onEnter(RetailManager manager) {
        // The two shutdown states share this: a shutdown after a minute.
        manager.scheduleBatteryCheck();
    }

    @Override
    public void onExit(RetailManager manager) {
        if (this == OPEN_SHUTDOWN_PENDING || this == CLOSED_SHUTDOWN_PENDING) {
            manager.cancelBatteryCheck();
        }
    }

    /**
     * Turning night mode off leaves any state for IDLE.
     */
    static RetailStatus common(RetailAction action) {
        return action == RetailAction.NIGHT_MODE_DISABLED ? IDLE : null;
    }
}
