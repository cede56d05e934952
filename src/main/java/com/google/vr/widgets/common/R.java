package com.google.vr.widgets.common;

public final class R {

    public static final class style {
        public static final int ControlButton = 2131755203;

        private style() {
        }
    }

    private R() {
    }

    public static final class layout {
        public static final int ui_view_embed = 2131428052;

        private layout() {
        }
    }

    public static final class id {
        public static final int control_layout = 2131296576;
        public static final int fullscreen_back_button = 2131296829;
        public static final int fullscreen_button = 2131296830;
        public static final int info_button = 2131296987;
        public static final int vr_mode_button = 2131298534;
        public static final int vrwidget_inner_view = 2131298535;

        private id() {
        }
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2131232190;
        public static final int quantum_ic_close_white_24 = 2131232191;
        public static final int quantum_ic_fullscreen_white_24 = 2131232192;
        public static final int quantum_ic_info_white_24 = 2131232193;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int button_padding = 2131165334;

        private dimen() {
        }
    }
}
