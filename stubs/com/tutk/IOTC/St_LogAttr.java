package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's log settings struct: file path and level.
 */
public class St_LogAttr {
    public String path;
    public LogLevel log_level = LogLevel.LEVEL_INFO;
    public int file_max_size;
    public int file_max_count;
}
