package com.tutk.libSLC;

/**
 * Stand-in for the vendor's native acoustic echo canceller: played audio is remembered and left
 * as it is; captured audio passes through unchanged (no echo is removed without the library).
 */
public class AcousticEchoCanceler {
    private volatile boolean open;
    private int sampleRate;
    private int bitsPerSample;

    public boolean Open(int sampleRate, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        open = true;
        return true;
    }

    public void close() {
        open = false;
    }

    public void Play(byte[] data, int size) {
    }

    public void Capture(byte[] data, int size) {
    }

    public boolean isOpen() {
        return open;
    }
}
