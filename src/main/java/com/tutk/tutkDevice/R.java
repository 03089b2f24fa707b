package com.tutk.tutkDevice;

public final class R {
    private R() {}
}
