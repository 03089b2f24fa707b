package com.tutk.module.kidewarp;

public final class R {
    private R() {}
}
