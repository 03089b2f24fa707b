package com.tutk.libmediaconvert;

public final class R {
    private R() {}
}
