package com.tutk.tutkanalytics;

public final class R {
    private R() {}
}
