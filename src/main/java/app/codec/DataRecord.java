package app.codec;

import java.io.Serializable;

/**
 * Plain holder with public mutable fields and no checks on assignment.
 */
public final class DataRecord {

    public int code;
    public String title;
    public String summary;
    public Object payload;
    public Serializable attachment;
    public int flags;
}
