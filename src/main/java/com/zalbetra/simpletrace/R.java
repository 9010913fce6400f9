package com.zalbetra.simpletrace;

public final class R {
    private R() {
    }
}
