package com.iflytek.cloud;

/** Stand-in for iFlytek MSC's SynthesizerListener (not served); the code passes none. */
public interface SynthesizerListener {
}
