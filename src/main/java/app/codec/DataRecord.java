package app.codec;

import java.io.Serializable;

/**
 * A restore notice: the ID that was restored on another device, its server's host and port, and
 * that device's name, type and date.
 */
public final class DataRecord {

    public int port;
    public String deviceName;
    public String userId;
    public Object date;
    public Serializable host;
    public int deviceType;
}
